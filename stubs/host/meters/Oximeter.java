// Stand-in for an iChoice pulse oximeter: sends SpO2 and pulse rate as Pulse Oximeter continuous measurements.
package meters;

import android.bluetooth.BluetoothGattCharacteristic;

public class Oximeter extends BleMeter {
    public static final String SERVICE = "00001822-0000-1000-8000-00805f9b34fb";
    public static final String CONTINUOUS = "00002a5f-0000-1000-8000-00805f9b34fb";
    /** SFLOAT "not a number": no finger in the clip. */
    public static final int NAN = 0x07FF;

    public Oximeter(String mac) {
        super(mac, "iChoice", SERVICE);
        characteristic(CONTINUOUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Flags 0, then SpO2 and pulse rate as SFLOAT (exponent 0), little endian. */
    public void measure(int spo2, int pulse) {
        send(CONTINUOUS, new byte[]{0, (byte) spo2, (byte) ((spo2 >> 8) & 0x0F), (byte) pulse, (byte) ((pulse >> 8) & 0x0F)});
    }
}
