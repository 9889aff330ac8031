/*
 * Robolectric tests of ConnectionManager over a shadowed BLE link. The helper connect opens the
 * link, offers a chosen service and announces the connection. The listener records connection,
 * loss and error names in events and incoming frames in received. One test sends a command and a
 * notification over the UART service and then drops the link. The other offers only a service with
 * a different UUID and expects an error and no connection.
 */
package com.calnenex.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.dallatec.protocol.CommandBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleProtocolTest {
    /**
     * Shared by setUp and connect so both refer to the same remote device.
     */
    static final String MAC = "00:11:22:33:44:66";
    /**
     * UART service UUID and its RX and TX characteristic UUIDs: RX is written to, and TX sends
     * notifications.
     */
    static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Callbacks append here in order, so the assertions can check the exact sequence.
     */
    final List<String> events = new ArrayList<String>();
    /**
     * Holds the arrays passed to onDataReceived; the size argument is not recorded.
     */
    final List<byte[]> received = new ArrayList<byte[]>();
    BluetoothDevice device;
    ConnectionManager manager;

    @Before
    public void setUp() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled before the manager is built, so the tests run with Bluetooth switched on.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        manager = new ConnectionManager(RuntimeEnvironment.getApplication(), new ConnectionListener() {
            @Override public void onDeviceConnected(BluetoothDevice d) { events.add("connected"); }
            @Override public void onConnectionLost() { events.add("lost"); }
            @Override public void onDataReceived(byte[] data, int size) { received.add(data); }
            @Override public void onError(BluetoothError error) { events.add(error.name()); }
        });
    }

    BluetoothGatt connect(BluetoothGattService service) {
        manager.connect(MAC, BluetoothDevice.DEVICE_TYPE_LE);
        // get(0) throws IndexOutOfBoundsException if the manager opened no GATT on the device.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        if (service != null) {
            // Services are added before the connection is announced, so they are present when
            // discovery runs.
            shadow.addDiscoverableService(service);
        }
        // notifyConnection reports the connected state to the GATT callback; idling the main
        // looper then runs whatever the manager posted there.
        shadow.notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /** Over the UART service commands go to RX and notifications from TX come back as data. */
    @Test
    public void exchangesFramesOverTheUartService() {
        BluetoothGattService service = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Gives TX a configuration descriptor, so enabling notifications has something to write.
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        BluetoothGatt gatt = connect(service);
        assertEquals(List.of("connected"), events);
        assertTrue(manager.isConnected());

        manager.send(CommandBuilder.buildVersionRequest());
        // The last bytes written must equal a freshly built version request, so the frame goes out
        // unchanged.
        assertArrayEquals(CommandBuilder.buildVersionRequest(), shadowOf(gatt).getLatestWrittenBytes());

        // The frame is checked only for arriving unchanged; its fields are not asserted.
        byte[] ack = {(byte) 0xFF, 0x03, 0x1F, 0x00, 0x22};
        tx.setValue(ack);
        // Calls the GATT callback directly, as a TX notification from the device would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // assertArrayEquals compares contents, so a copy of the frame would also pass.
        assertArrayEquals(ack, received.get(0));

        // The drop must add exactly one lost event after connected and clear isConnected.
        shadowOf(gatt).notifyDisconnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "lost"), events);
        assertFalse(manager.isConnected());
    }

    /** A device without the UART service is refused. */
    @Test
    public void refusesADeviceWithoutUart() {
        // A random UUID cannot match the UART UUID, so the device appears to lack that service.
        connect(new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        // The error name is the only event recorded; no connected event appears.
        assertEquals(List.of("BT_ERROR_DEVICE_DOES_NOT_SUPPORT_UART"), events);
        assertFalse(manager.isConnected());
    }
}
