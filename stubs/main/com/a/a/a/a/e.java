// Stand-in for the usb-serial library's driver type: one USB device and its serial ports.
package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public abstract class e {
    final UsbDevice device;
    final f port;

    e(UsbDevice device, f port) {
        this.device = device;
        this.port = port;
    }

    public UsbDevice a() {
        return device;
    }

    public List<f> b() {
        return Collections.singletonList(port);
    }
}
