// Stand-in for the usb-serial library's port: bulk transfers on the device's first interface.
package com.a.a.a.a;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public abstract class f {
    final UsbDevice device;
    UsbDeviceConnection connection;
    UsbEndpoint in, out;

    f(UsbDevice device) {
        this.device = device;
    }

    /** open: claims the first interface and finds its bulk endpoints */
    public void a(UsbDeviceConnection connection) throws IOException {
        UsbInterface intf = device.getInterface(0);
        if (!connection.claimInterface(intf, true)) {
            throw new IOException("could not claim interface");
        }
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) in = ep; else out = ep;
        }
        if (in == null || out == null) {
            throw new IOException("no bulk endpoints");
        }
        this.connection = connection;
    }

    /** sets the line to 115200 8N1 */
    public abstract void b() throws IOException;

    /** read, blocking up to one second; returns the byte count */
    public int a(byte[] dest) throws IOException {
        if (connection == null) throw new IOException("port closed");
        int n = connection.bulkTransfer(in, dest, dest.length, 1000);
        return n < 0 ? 0 : n;
    }

    public void b(byte[] src) throws IOException {
        if (connection == null) throw new IOException("port closed");
        if (connection.bulkTransfer(out, src, src.length, 1000) < 0) {
            throw new IOException("write failed");
        }
    }

    /** close */
    public void a() throws IOException {
        if (connection == null) throw new IOException("already closed");
        connection.close();
        connection = null;
    }
}
