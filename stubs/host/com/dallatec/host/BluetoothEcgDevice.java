// Stand-in for the Bluetooth ECG collector: answers the frame protocol over Robolectric's SPP socket.
package com.dallatec.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Frames are {@code FF len type payload sum}: len counts type, payload and sum; sum is the byte sum of
 * len, type and payload (FF is sent as FE). Commands: 18 version, 19 config, 26 label, 29 ECG start/stop,
 * 16 acceleration; each is acknowledged with frame 31 {0}. While ECG runs, frame 0 carries one
 * 12-bit sample of a synthetic heartbeat.
 */
public final class BluetoothEcgDevice implements Runnable {
    public static final String VERSION = "V1.7.1";
    public static final String LABEL = "H07000000001";
    public final int sampleRate = 500;
    public final int heartRate = 72;

    private final OutputStream toApp;
    private final InputStream fromApp;
    private volatile boolean running = true;
    private volatile boolean ecgOn = false;
    private long sampleIndex = 0;
    private Thread thread;

    public BluetoothEcgDevice(String address) throws IOException {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        toApp = shadow.getInputStreamFeeder();
        fromApp = shadow.getOutputStreamSink();
    }

    public void start() {
        thread = new Thread(this, "BluetoothEcgDevice");
        thread.start();
    }

    public void stop() throws InterruptedException {
        running = false;
        thread.join(2000);
    }

    /** the synthetic heartbeat: a narrow R wave and a broad T wave, in ADC units around zero */
    public int sampleAt(long n) {
        int period = sampleRate * 60 / heartRate;
        double t = (double) (n % period) / sampleRate;
        double r = 900 * Math.exp(-Math.pow((t - 0.2) / 0.012, 2));
        double tw = 200 * Math.exp(-Math.pow((t - 0.45) / 0.05, 2));
        return (int) Math.round(r + tw);
    }

    static byte[] frame(int type, byte... payload) {
        byte[] bs = new byte[payload.length + 4];
        bs[0] = (byte) 0xFF;
        bs[1] = (byte) (payload.length + 2);
        bs[2] = (byte) type;
        System.arraycopy(payload, 0, bs, 3, payload.length);
        byte sum = 0;
        for (int i = 1; i < bs.length - 1; i++) {
            sum += bs[i];
        }
        bs[bs.length - 1] = sum == (byte) 0xFF ? (byte) 0xFE : sum;
        return bs;
    }

    private byte[] answer(int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (type) {
            case 18:
                out.writeBytes(frame(18, VERSION.getBytes()));
                break;
            case 19:
                // one lead, 500 Hz, filter 200 Hz, window 8/256, mode 0 with gain 1
                out.writeBytes(frame(19, (byte) 0, (byte) 4, (byte) 0, (byte) 0, (byte) 0x10));
                break;
            case 26: {
                byte[] label = new byte[35];
                label[0] = 1;
                int scale = 1000;
                label[21] = (byte) ((scale >> 7) & 0x7F);
                label[22] = (byte) (scale & 0x7F);
                System.arraycopy(LABEL.getBytes(), 0, label, 23, 12);
                out.writeBytes(frame(25, label));
                break;
            }
            case 29:
                if (payload.length > 0 && payload[0] == 2) {
                    out.writeBytes(frame(29, (byte) 0));
                } else if (payload.length > 0) {
                    ecgOn = payload[0] == 1;
                }
                break;
            default:
                break;
        }
        out.writeBytes(frame(31, (byte) 0));
        return out.toByteArray();
    }

    private byte[] ecgFrames(int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            int u = sampleAt(sampleIndex++) + 2048;
            out.writeBytes(frame(0, (byte) ((u >> 7) & 0x1F), (byte) (u & 0x7F)));
        }
        return out.toByteArray();
    }

    @Override
    public void run() {
        byte[] command = new byte[64];
        int have = 0;
        long next = System.currentTimeMillis();
        try {
            while (running) {
                try {
                    while (fromApp.available() > 0 && have < command.length) {
                        command[have++] = (byte) fromApp.read();
                    }
                } catch (IOException e) {
                    // the app's writing thread has ended; later commands come from another one
                }
                // take whole commands from the front of the buffer
                while (have >= 4) {
                    if (command[0] != (byte) 0xFF) {
                        System.arraycopy(command, 1, command, 0, --have);
                        continue;
                    }
                    int len = (command[1] & 0xFF) + 2;
                    if (have < len) {
                        break;
                    }
                    byte[] payload = new byte[len - 4];
                    System.arraycopy(command, 3, payload, 0, payload.length);
                    toApp.write(answer(command[2], payload));
                    System.arraycopy(command, len, command, 0, have - len);
                    have -= len;
                }
                if (ecgOn) {
                    toApp.write(ecgFrames(sampleRate / 50));
                }
                toApp.flush();
                next += 20;
                long wait = next - System.currentTimeMillis();
                Thread.sleep(Math.max(1, wait));
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }
}
