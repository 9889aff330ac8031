// Stand-in for the usb-serial library's FTDI driver (FT230X, 0403:6015).
package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import java.io.IOException;

public class c extends e {
    public c(UsbDevice device) {
        super(device, new Port(device));
    }

    static final class Port extends f {
        Port(UsbDevice device) {
            super(device);
        }

        /**
         * Only 115200 is set, as a fixed divisor; the library's FTDI port derives it from the
         * requested rate.
         */
        @Override
        public void b() throws IOException {
            // SIO_SET_BAUD_RATE: 3000000 / 115200 = 26
            if (connection.controlTransfer(0x40, 3, 26, 0, null, 0, 1000) < 0) {
                throw new IOException("baud rate not set");
            }
        }

        @Override
        public int a(byte[] dest) throws IOException {
            // every 64-byte packet starts with two modem status bytes
            byte[] raw = new byte[dest.length];
            int n = super.a(raw);
            int len = 0;
            for (int p = 0; p < n; p += 64) {
                int chunk = Math.min(64, n - p) - 2;
                if (chunk <= 0) continue;
                System.arraycopy(raw, p + 2, dest, len, chunk);
                len += chunk;
            }
            return len;
        }
    }
}
