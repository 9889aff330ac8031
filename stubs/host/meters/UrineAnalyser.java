// Stand-in for a BLE urine analyser: sends a test result as a 55 AA frame in two notifications, or an error text.
package meters;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class UrineAnalyser extends BleMeter {
    public static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";

    public UrineAnalyser(String mac, String name) {
        super(mac, name, SERVICE);
        characteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /**
     * Sends one result: each item is the code of its grade (0 = "-", 1 = "+-" ...; PH 0 = 5.0; SG 0 = 1.000).
     * Record: SN, date, time and eleven 3-bit items in six 16-bit words after a 6-byte head, then a checksum.
     */
    public void result(int sn, int leu, int nit, int ubg, int pro, int ph, int bld, int sg, int ket, int bil, int glu, int vc) {
        int[] words = {
                sn & 0x3FF,
                0x7FF,
                (2 << 11) | (5 << 7) | 26,
                (leu << 11) | (33 << 5) | 15,
                (bld << 12) | (ph << 9) | (pro << 6) | (ubg << 3) | nit,
                (vc << 12) | (glu << 9) | (bil << 6) | (ket << 3) | sg};
        byte[] f = new byte[19];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[2] = (byte) f.length;
        f[3] = 0x01;
        for (int i = 0; i < words.length; i++) {
            f[6 + 2 * i] = (byte) (words[i] >> 8);
            f[7 + 2 * i] = (byte) words[i];
        }
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[18] = (byte) sum;
        send(DATA, Arrays.copyOfRange(f, 0, 10));
        send(DATA, Arrays.copyOfRange(f, 10, f.length));
    }

    /** An empty record: the analyser holds no result. */
    public void noResult() {
        send(DATA, new byte[]{0x55, (byte) 0xAA, 0x07, 0x01, 0x00, 0x00, 0x07});
    }

    public void error(String text) {
        send(DATA, (text + "\0").getBytes(StandardCharsets.US_ASCII));
    }
}
