/*
 * Finds a supported USB serial device, obtains permission, opens its first port and runs a
 * background thread that passes each read to a SerialDataListener. connect registers the
 * permission and detach receiver, checks for USB host support and matching devices, then calls
 * connectDevice. connectDevice either requests permission, with the answer returning through
 * UsbPermissionReceiver, which calls connectDevice again, or opens the port and starts a
 * ReadThread. Progress is reported as empty Handler messages: 4 after opening, 5 on failure and 6
 * after disconnect. Failure and disconnect also unregister the receiver.
 */
package com.calnenex.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.a.a.a.a.c;
import com.a.a.a.a.d;
import com.a.a.a.a.e;
import com.a.a.a.a.f;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UsbSerialManager {

    /**
     * Non-null only while registered; registerReceiver and unregisterReceiver both test it, so
     * registration and unregistration each happen once.
     */
    private BroadcastReceiver receiver;


    private Context context;
    private UsbManager usbManager;
    private SerialDataListener dataListener;


    private d prober = null;



    private ReadThread readThread = null;
    /**
     * Package-private so UsbPermissionReceiver can notify it on detach.
     */
    ConnectionListener connectionListener;


    /**
     * Unique to the host app; for example, package com.example.app gives
     * com.example.app.UsbSerial.USB_PERMISSION, which the receiver compares against.
     */
    final String permissionAction;
    private PendingIntent permissionIntent;
    private Handler handler;

    public UsbSerialManager(Context context) {
        prober= new d();
        prober.a(c.class);
        this.context = context.getApplicationContext();
        String packageName = this.context.getPackageName();
        permissionAction = packageName + ".UsbSerial.USB_PERMISSION";
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // When the user answers the permission dialog opened by requestPermission, the system
        // sends this intent as a broadcast, and UsbPermissionReceiver picks it up.
        permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(permissionAction), 0);
    }


    public final void registerReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new UsbPermissionReceiver(this);
        IntentFilter filter = new IntentFilter(permissionAction);
        // The same receiver object is registered twice with separate filters; the single
        // unregisterReceiver call removes both registrations.
        context.registerReceiver(receiver, filter);
        IntentFilter filterDetached = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filterDetached);
    }

    private void unregisterReceiver() {

        if (receiver == null) return;
        context.unregisterReceiver(receiver);
        receiver = null;
    }


    /**
     * True only while a ReadThread exists and its loop flag is set; a pending permission request
     * counts as not connected.
     */
    public final boolean isConnected(){
        return (readThread != null) && readThread.isRunning();
    }


    public final void connect() {

        registerReceiver();

        // Without the USB host feature no device can be opened, so this fails at once through
        // handleFailure.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            handleFailure();
            return;
        }

        List<e> availableDrivers = findDevices();

        if (availableDrivers == null) {
            handleFailure();
            return;
        }

        // onConnected fires here, once a matching device is found, before permission is checked or
        // the port is opened.
        if (connectionListener != null) {
            connectionListener.onConnected();
        }

        // Only the first matching device is passed on.
        UsbDevice device = availableDrivers.get(0).a();
        connectDevice(device);

    }

    /**
     * Package-private so UsbPermissionReceiver can resume here after a grant. Without permission,
     * this requests it and returns; the grant broadcast calls back in, and the hasPermission check
     * then passes.
     */
    void connectDevice(UsbDevice device) {
        if (!usbManager.hasPermission(device)) {
            usbManager.requestPermission(device, permissionIntent);
            return;
        }
        List<e> availableDrivers = findDevices();
        if (availableDrivers == null) {
            handleFailure();
            return;
        }
        e usbSerialDriver = availableDrivers.get(0);
        // openDevice returns null when the device cannot be opened, which leads to handleFailure.
        UsbDeviceConnection deviceConnection = usbManager.openDevice(usbSerialDriver.a());
        if (deviceConnection == null) {
            handleFailure();
            return;
        }
        // Uses the first entry of the list returned by b().
        f usbSerialPort = usbSerialDriver.b().get(0);
        boolean open;
        try {
            // A throw from a(deviceConnection) or from b() prints the stack trace and sets open to
            // false, leading to handleFailure.
            usbSerialPort.a(deviceConnection);
            usbSerialPort.b();
            open = true;
        } catch (IOException ex) {
            open = false;
            ex.printStackTrace();
        }
        if (open) {
            // Message 4 goes out before reading starts. Any earlier ReadThread is closed first, so
            // only one thread reads the port.
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
            if (readThread != null) {
                readThread.close();
                readThread = null;
            }
            // The ReadThread constructor starts the thread itself, so reading begins here.
            readThread = new ReadThread(usbSerialPort);
        } else {
            handleFailure();
        }
    }

    /**
     * Message 6 is sent only when a reader existed. The receiver is unregistered in every case, so
     * a later connect registers it again.
     */
    public final void disconnect() {
        if (readThread != null) {
            readThread.close();
            readThread = null;
            if (handler != null) {
                handler.sendEmptyMessage(6);
            }
        }
        unregisterReceiver();
    }

    /**
     * Data is dropped without notice when no reader exists, for example while permission is
     * pending or after disconnect.
     */
    public final void write(byte[] data) {
        if (readThread != null) {
            readThread.write(data);
        }
    }



    /**
     * Package-private for UsbPermissionReceiver's denial path. Because it also unregisters the
     * receiver, a retry must go through connect to register it again.
     */
    void handleFailure() {
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
        unregisterReceiver();
    }

    /**
     * A new UsbDriverTable is built for each attached device. Returns null rather than an empty
     * list when nothing matches, and both callers test for null.
     */
    private List<e> findDevices() {

        List<e> deviceList = new ArrayList<e>();
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            e driver = new UsbDriverTable().findDriver(usbDevice);
            if (driver != null) {
                deviceList.add(driver);
            }
        }

        if (deviceList.isEmpty()) {
            return null;
        }

        return deviceList;

    }


    public final void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public final void setDataListener(SerialDataListener listener) {
        this.dataListener = listener;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }




    /**
     * Holds the open port. Its loop hands each read to dataListener, and write and close
     * synchronize on the thread object, so those two never overlap each other.
     */
    private final class ReadThread extends Thread {

        private f port;
        private boolean running = false;

        public ReadThread(f port) {
            this.port = port;
            running = true;
            start();
        }

        @Override
        public final void run() {
            // One 10 KiB buffer is reused for every read, so listeners receive the same array each
            // time.
            byte[] data = new byte[10 * 1024];
            while (running) {
                try {

                    // The int returned by port.a is passed on as the length. An IOException is
                    // printed and the loop tries again while running stays set.
                    int size = port.a(data);
                    if (dataListener != null) {
                        dataListener.onDataReceived(data, size);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        public final boolean isRunning() {
            return running;
        }

        public final synchronized void write(byte[] data) {
            try {
                this.port.b(data);
            } catch (IOException e) {
                Log.e("UsbSerial", "Exception during write", e);
            }
        }

        /**
         * Clears running first so the loop ends after its current read returns, then calls the
         * port's a(); an IOException there is logged, not thrown.
         */
        public final synchronized void close() {
            running = false;
            try {
                this.port.a();
            } catch (IOException e) {
                Log.e("UsbSerial", "close() of connect socket failed", e);
            }
        }
    }



    /**
     * connect raises onConnected once a matching device is found, and UsbPermissionReceiver raises
     * onDisconnected on detach.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }
}
