// Stand-in for a Jhz single-lead BLE ECG recorder: answers the app over Robolectric's BluetoothGatt shadows and streams a synthetic heartbeat.
package com.pj.zd.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * Frames are 0xFF, length (type + payload + checksum), type, payload, checksum (sum of length, type and
 * payload; 0xFF goes out as 0xFE). Commands: 0x43 config (answer 0x04), 0x47 device id (answer 0x46),
 * 0x48 firmware id (answer 0x48), 0x40 {1} start / {0} stop (answer ack 0x0F). While started it sends
 * ECG frames of type 0x00: 14 samples of 200 Hz in 7 groups of 3 bytes, bit 6 of the first byte = lead off.
 */
public final class JhzEcgDevice implements Runnable {
    public static final int SAMPLE_RATE = 200;
    private static final int SAMPLES_PER_FRAME = 14;
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String serial;
    public final String firmware = "JHZ-FW-1.0";
    public final int heartRate;
    public volatile boolean leadOff;

    private volatile BluetoothGatt gatt;
    private volatile boolean present = true;
    private volatile boolean streaming;
    private BluetoothGattCharacteristic tx;
    private long sampleIndex;

    public JhzEcgDevice(String mac, String serial, int heartRate) {
        this.mac = mac;
        this.serial = serial;
        this.heartRate = heartRate;
    }

    /** Makes the device answer when the app connects to its address. */
    public void install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(g -> {
            gatt = g;
            new Thread(this, "JhzEcgDevice").start();
        });
    }

    /** The device goes out of range. */
    public void leave() {
        present = false;
        streaming = false;
        BluetoothGatt g = gatt;
        if (g != null) {
            shadowOf(g).notifyDisconnection(mac);
        }
    }

    @Override
    public void run() {
        BluetoothGatt g = gatt;
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        pause(100);
        shadow.notifyConnection(mac);

        byte[] lastCommand = null;
        long streamStart = 0;
        long framesSent = 0;
        while (present && !shadow.isClosed()) {
            // Only the latest written bytes are polled, once every 10 ms, so writes that come
            // faster than that are never answered, unlike a device that answers each write.
            byte[] command = shadow.getLatestWrittenBytes();
            if (command != null && command != lastCommand) {
                lastCommand = command;
                answer(command);
                if (streaming && streamStart == 0) {
                    streamStart = System.currentTimeMillis();
                    framesSent = 0;
                } else if (!streaming) {
                    streamStart = 0;
                }
            }
            if (streaming) {
                long due = (System.currentTimeMillis() - streamStart) * SAMPLE_RATE / (1000L * SAMPLES_PER_FRAME);
                for (; framesSent < due && streaming; framesSent++) {
                    send(ecgFrame());
                }
            }
            pause(10);
        }
    }

    private void answer(byte[] command) {
        if (command.length < 5 || command[0] != (byte) 0xFF || (command[1] & 0xFF) != command.length - 2
                || command[command.length - 1] != checksum(command)) {
            return;
        }
        byte[] payload = new byte[command.length - 4];
        System.arraycopy(command, 3, payload, 0, payload.length);
        switch (command[2]) {
            case 0x43:
                send(frame(0x04, new byte[] {0x00, 0x00}));
                break;
            case 0x47:
                send(frame(0x46, serial.getBytes()));
                break;
            case 0x48:
                send(frame(0x48, firmware.getBytes()));
                break;
            case 0x40:
                streaming = payload[0] == 1;
                send(frame(0x0F, new byte[] {0x00}));
                break;
            default:
                break;
        }
    }

    private void send(byte[] data) {
        BluetoothGatt g = gatt;
        if (g == null || !present) {
            return;
        }
        tx.setValue(data);
        shadowOf(g).getGattCallback().onCharacteristicChanged(g, tx, data);
    }

    private byte[] ecgFrame() {
        byte[] payload = new byte[SAMPLES_PER_FRAME / 2 * 3];
        for (int group = 0; group < SAMPLES_PER_FRAME / 2; group++) {
            int first = sample(sampleIndex++) >> 2;
            int second = sample(sampleIndex++) >> 2;
            int high = ((first >> 7) & 0x07) << 3 | ((second >> 7) & 0x07);
            if (group == 0 && leadOff) {
                high |= 0x40;
            }
            payload[group * 3] = (byte) high;
            payload[group * 3 + 1] = (byte) (first & 0x7F);
            payload[group * 3 + 2] = (byte) (second & 0x7F);
        }
        return frame(0x00, payload);
    }

    /** 12-bit sample (2048 = 0 mV, 273 units = 1 mV) of a P-QRS-T beat repeated at the heart rate. */
    private int sample(long index) {
        double period = 60.0 / heartRate;
        double t = (double) index / SAMPLE_RATE % period - 0.3;
        double mv = wave(t, -0.18, 0.025, 0.15) + wave(t, -0.03, 0.008, -0.1) + wave(t, 0, 0.012, 1.2)
                + wave(t, 0.03, 0.008, -0.25) + wave(t, 0.25, 0.04, 0.3);
        return (int) Math.round(2048 + mv * 273);
    }

    private static double wave(double t, double centre, double width, double height) {
        double x = (t - centre) / width;
        return height * Math.exp(-x * x / 2);
    }

    static byte checksum(byte[] frame) {
        byte sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return sum == (byte) 0xFF ? (byte) 0xFE : sum;
    }

    static byte[] frame(int type, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) (payload.length + 2);
        frame[2] = (byte) type;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
