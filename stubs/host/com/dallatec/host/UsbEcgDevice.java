// Stand-in for the USB ECG collector: the frame-protocol collector behind an FT230X serial adapter (0403:6015).
package com.dallatec.host;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The adapter sends the collector's bytes in bulk packets of at most 64 bytes, each led by two modem status
 * bytes, and passes the app's bulk OUT bytes on to the collector. Robolectric's connection only writes, so the
 * {@link Line} shadow (test {@code @Config(shadows = UsbEcgDevice.Line.class)}) joins the attached adapter's
 * endpoints to every connection the app opens.
 */
public final class UsbEcgDevice {
    static volatile UsbEcgDevice attached;

    public final UsbDevice device;
    public final BluetoothEcgDevice collector;
    private final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<byte[]>();
    private final PipedOutputStream commands = new PipedOutputStream();

    public UsbEcgDevice() throws IOException {
        UsbInterface serial = new UsbInterface(0, 0, "FT230X", 0xFF, 0xFF, 0xFF);
        serial.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "", 0x80, 45);
        config.setInterfaces(new Parcelable[] {serial});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x403, 0x6015, 0, 0, 0, "FTDI", "FT230X", "1.0",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        collector = new BluetoothEcgDevice(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                for (int p = 0; p < len; p += 62) {
                    int n = Math.min(62, len - p);
                    byte[] packet = new byte[n + 2];
                    packet[0] = 0x01;
                    packet[1] = 0x60;
                    System.arraycopy(b, off + p, packet, 2, n);
                    packets.add(packet);
                }
            }
        }, new PipedInputStream(commands, 4096));
    }

    public void start() {
        attached = this;
        collector.start();
    }

    public void stop() throws InterruptedException {
        collector.stop();
        attached = null;
    }

    /** Bulk transfers of a connection the app opened go to the attached adapter. */
    @Implements(UsbDeviceConnection.class)
    public static class Line extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            UsbEcgDevice adapter = attached;
            if (adapter == null) {
                return -1;
            }
            try {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    adapter.commands.write(buffer, offset, length);
                    return length;
                }
                byte[] packet = adapter.packets.poll(timeout, TimeUnit.MILLISECONDS);
                if (packet == null) {
                    return -1;
                }
                System.arraycopy(packet, 0, buffer, offset, Math.min(length, packet.length));
                return Math.min(length, packet.length);
            } catch (IOException | InterruptedException e) {
                return -1;
            }
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }
}
