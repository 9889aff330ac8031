// Stand-in for the usb-serial library's CDC ACM driver.
package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import java.io.IOException;

public class a extends e {
    public a(UsbDevice device) {
        super(device, new Port(device));
    }

    static final class Port extends f {
        Port(UsbDevice device) {
            super(device);
        }

        /**
         * Fixed at 115200 8N1; the library's port takes these as arguments.
         */
        @Override
        public void b() throws IOException {
            // SET_LINE_CODING 115200 8N1
            byte[] coding = {0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8};
            if (connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000) < 0) {
                throw new IOException("line coding not set");
            }
        }
    }
}
