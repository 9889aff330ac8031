// Stand-in for a Bioland-BPM blood-pressure cuff: takes the 5A commands and answers a start with pressure and result frames.
package meters;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;

public class BloodPressureCuff extends BleMeter {
    public static final String SERVICE = "00001000-0000-1000-8000-00805f9b34fb";
    public static final String WRITE = "00001001-0000-1000-8000-00805f9b34fb";
    public static final String READ = "00001002-0000-1000-8000-00805f9b34fb";

    private final int systolic;
    private final int diastolic;
    private final int pulse;
    public int commands;

    public BloodPressureCuff(String mac, int systolic, int diastolic, int pulse) {
        super(mac, "Bioland-BPM", SERVICE);
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
        characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(READ, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    /** Frames the cuff sends: 55, length, type, data..., checksum (byte sum). */
    public static byte[] frame(int type, int... data) {
        byte[] f = new byte[data.length + 4];
        f[0] = 0x55;
        f[1] = (byte) f.length;
        f[2] = (byte) type;
        for (int i = 0; i < data.length; i++) {
            f[3 + i] = (byte) data[i];
        }
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    @Override
    protected void received(byte[] c) {
        int sum = 2;
        for (int i = 0; i < c.length - 1; i++) {
            sum += c[i] & 0xFF;
        }
        if (c.length != 10 || c[0] != 0x5A || c[1] != 0x0A || (byte) sum != c[9]) {
            return;
        }
        commands++;
        if (c[2] != 0x01) {
            return;
        }
        // measuring: the cuff inflates, then sends the result split over two notifications
        for (int p = 40; p < systolic + 30; p += 60) {
            send(READ, frame(0x02, 0, 0, p & 0xFF, p >> 8));
        }
        byte[] result = frame(0x03, 26, 5, 2, 15, 33, 59, systolic & 0xFF, systolic >> 8, diastolic, pulse);
        send(READ, Arrays.copyOfRange(result, 0, 10));
        send(READ, Arrays.copyOfRange(result, 10, result.length));
    }
}
