// Stand-in for a BLE meter: it advertises its name, takes the app's GATT connection and trades characteristic values with it.
package meters;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class BleMeter {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final BluetoothAdapter adapter =
            RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    protected final BluetoothDevice device;
    protected final BluetoothGattService service;
    protected final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public BleMeter(String mac, String name, String serviceUuid) {
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Adds a characteristic (with its client configuration descriptor) to the meter's service. */
    protected void characteristic(String uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
    }

    public String address() {
        return device.getAddress();
    }

    /** Shows the meter to a running or later scan. */
    public void advertise() {
        // The scan result has no scan record and a fixed RSSI of -60, so unlike a real meter's
        // advertisement it carries no advertised service UUIDs or name; the name is set only on
        // the device.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        app = shadow.getGattCallback();
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            shadow.allowCharacteristicNotification(c);
        }
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(gatt, c, status);
                final byte[] value = c.getValue().clone();
                air.post(() -> received(value));
            }
        });
        air.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** What the app wrote to the meter. */
    protected void received(byte[] value) {
    }

    /** Sends a value on a characteristic, if the app has switched its notifications or indications on. */
    public void send(String uuid, byte[] value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(uuid));
        byte[] config = c.getDescriptor(CCCD).getValue();
        // Any stored value other than the disable value counts as switched on, the indication
        // value included, and the value goes out without waiting for the app's confirmation,
        // unlike a real indication.
        if (gatt == null || config == null || Arrays.equals(config, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            return;
        }
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }
}
