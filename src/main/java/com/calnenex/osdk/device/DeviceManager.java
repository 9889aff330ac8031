/*
 * Static facade over the SDK connector and collector session that holds the connection state flags
 * shared by the device package. init must run first: it fills the connector, session and config
 * fields and registers ConnectHandler for connection messages, EcgDataDispatcher for ECG data and
 * RecordListener for uploads. A Bluetooth connect sets connecting, ConnectHandler later sets
 * connected, and disconnect clears every state flag except recordPending and posts a
 * DisconnectTask. Recording runs through startRecord and stopRecord, and Bluetooth scanning
 * through a lazily created scanner whose listener forwards events to the app's callback.
 */
package com.calnenex.osdk.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.c.ecg.AbstractEcgCollector;
import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorManager;
import com.calnenex.bluetooth.BluetoothDeviceScanner;
import com.calnenex.bluetooth.ScannerBase;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiCore;
import com.calnenex.osdk.beans.ConnectErr;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import com.calnenex.osdk.io.DurationUtil;
import com.calnenex.osdk.io.LogUtil;
import com.calnenex.sdk.EcgSdk;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * 设备管理类
 */
public class DeviceManager {

    /**
     * Multiplier applied to every raw sample in EcgDataDispatcher.onSamples; set in applyConfig.
     */
    public static float ecgGain = 1f;
    private static final String TAG = "DeviceManager";
    /**
     * Set true by EcgDataDispatcher on each sample batch, and cleared by connection setup and by
     * disconnect.
     */
    protected static boolean ecgReceived;
    private static boolean scanning;
    private static boolean connecting;
    private static boolean connected;
    private static boolean recording;
    /**
     * EcgDataDispatcher forwards samples to the record callback and counts recorded seconds only
     * while this is true; startRecord does not set it.
     */
    private static boolean recordPending;
    /**
     * Kept at 500 until ConnectHandler stores the configured rate during setup; EcgDataDispatcher
     * also counts this many onSamples calls as one second.
     */
    private static int samplesPerSecond = 500;  //采样率
    private static EcgSdk deviceConnector;
    private static CollectorConfig sampleConfig;
    private static CollectorManager session;
    private static ScannerBase bluetoothScanner;

    /**
     * Must be called before any other method here, since they all rely on the connector and
     * session fields it fills; it also turns processing on and selects mode 100000 before
     * installing the handler and listeners.
     */
    public static void init(Context context) {
        deviceConnector = EcgSdk.getInstance();
        deviceConnector.setContext(context);
        sampleConfig = CollectorConfig.getDefault();
        session = EcgSdk.getDeviceManager();
        deviceConnector.setProcessing(true);
        deviceConnector.setMode(100000);
        session.setHandler(ConnectHandler.getInstance());
        //注册心电数据监听
        session.registerListeners(EcgDataDispatcher.getInstance());
        session.setUploadListener(RecordListener.getInstance());
    }

    /**
     * Called from ConnectHandler for message 1004. Stores the config here and as the shared
     * default, takes ecgGain from its getFrameRate value and the SDK log level from the default's
     * getBattery value, then starts the session; a failure there is only printed and the stored
     * config stays.
     */
    public static void applyConfig(CollectorConfig config) {
        LogUtil.info(TAG, "ecg\u91c7\u6837\u7387:" + config.getSampleRate() + ",acc\u91c7\u6837\u7387:" + config.getChannels());
        sampleConfig = config;
        CollectorConfig.copyFrom(config);
        ecgGain = config.getFrameRate();
        try {
            EcgSdk.setLogLevel(CollectorConfig.getDefault().getBattery());
            CollectorManager.getInstance().getSession().start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 开始记录
     */
    public synchronized static boolean startRecord() {
        // The record is created first so its id becomes the file id and its create time the file
        // name under the storage path; any failure, record creation included, leaves recording
        // false and returns false.
        try {
            Record record = RecordManager.createRecord();
            long fileId = DurationUtil.toFileId(record.id);
            session.startRecording(fileId, EcgOpenApiCore.getStoragePath() + "/" + record.createRecordTime);
            setRecording(true);
            LogUtil.info(TAG, "\u624b\u52a8 \u5f00\u59cb\u8bb0\u5f55");
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, e);
            setRecording(false);
            return false;
        }
    }

    /**
     * 结束记录
     */
    public synchronized static boolean stopRecord() {
        // Returns true without doing anything when not connected or not recording, so a second
        // call after a stop does nothing.
        if (!connected) return true;
        if (!recording) return true;
        // The flags are cleared before the session stop, so even when stopRecording throws the
        // manager no longer counts as recording, and the method returns false.
        setRecording(false);
        setRecordPending(false);
        try {
            session.stopRecording();
            LogUtil.info(TAG, "\u4e3b\u52a8 \u7ed3\u675f\u8bb0\u5f55");
        } catch (IOException e) {
            LogUtil.error(TAG, e);
            return false;
        }
        return true;
    }

    public static void switchToUsb() {
        deviceConnector.setMode(400000);
    }

    /**
     * Shares the class lock with startRecord, stopRecord and the search methods. A call while
     * neither connected nor connecting only logs and returns, so a second failure message does not
     * notify the callback twice.
     */
    public synchronized static void disconnect(ConnectErr connectErr) {
        if (!connected && !connecting) {
            Log.e("disconnect", "\u65ad\u5f00\u8fde\u63a5\u5931\u8d25\uff1a\u8bbe\u5907\u6ca1\u6709\u8fde\u63a5");
            return;
        }
        LogUtil.info(TAG, "\u65ad\u5f00\u8fde\u63a5--" + connectErr.getMsg());
        stopSearch();
        // Stops and clears the heartbeat so the next connection setup starts a new one.
        ConnectHandler.getInstance().stopHeartbeat();    //停止心跳
        scanning = false;
        connecting = false;
        connected = false;
        recording = false;
        ecgReceived = false;
        // Read before teardown so the notification goes to the callback set at this moment.
        EcgOpenApiCallback.ConnectCallback callback = ConnectHandler.getInstance().getConnectCallback();
        try {
            // These steps share one try block, so a throw in any step skips the ones after it; the
            // error is logged and the callback is still notified.
            session.isConnected();
            session.getCollector().disconnect();
            session.flushSession();
            session.stopRecording();
        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }
        if (callback != null) {
            // The DisconnectTask carries the ConnectErr passed in, so the app receives the code
            // and message of the reason.
            EcgOpenApiCore.mainHandler.post(new DisconnectTask(callback, connectErr));
        }
    }

    /**
     * Acts only on a connected collector: collection is stopped, the setting applied with 200 ms
     * pauses on either side, then restarted, so the caller blocks about 400 ms. Interrupts during
     * the pauses are ignored.
     */
    public static void set05hzFilter(boolean open) {
        AbstractEcgCollector collector = session.getCollector();
        if (collector != null && collector.isConnected()) {
            collector.stopCollecting();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            collector.setRunning(open);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            collector.startCollecting();
        }
    }

    /**
     * Returns false when no collector is connected or readFilterState fails, otherwise the
     * isFilterEnabled value. For a connected collector, collection is paused around the read and
     * always restarted, blocking the caller about 400 ms, or 600 ms when the read succeeds.
     */
    public static boolean is05hzFilterOpen() {
        AbstractEcgCollector collector = session.getCollector();
        if (collector != null && collector.isConnected()) {
            collector.stopCollecting();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean success = collector.readFilterState();

            boolean filterOpen = false;
            if (success) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                filterOpen = collector.isFilterEnabled();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            collector.startCollecting();
            return filterOpen;
        }
        return false;
    }

    /**
     * The scanner is created once from the connector's context; each call replaces its listener,
     * so only the latest callback receives events.
     */
    public synchronized static ScannerBase setBluetoothCallback(final EcgOpenApiCallback.BluetoothCallback callback) {
        if (bluetoothScanner == null) {
            bluetoothScanner = new BluetoothDeviceScanner(deviceConnector.getContext());
        }
        bluetoothScanner.setListener(new BluetoothListener(callback));
        return bluetoothScanner;
    }

    /**
     * Reports true while no scanner has been created.
     */
    public static boolean isBluetoothAvailable() {
        if (bluetoothScanner != null) {
            return bluetoothScanner.isBluetoothAvailable();
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public static void enableBluetooth() {
        if (bluetoothScanner.getAdapter() != null) {
            bluetoothScanner.getAdapter().enable();
        }
    }

    /**
     * Restarts scanning from a stopped state and cancels a connection still being set up, but
     * leaves an established one alone; nothing starts until setBluetoothCallback has created the
     * scanner.
     */
    public synchronized static void startSearch() {
        stopSearch();
        if (connecting) {
            disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "\u5f00\u59cb\u641c\u7d22\u84dd\u7259\uff0c\u53d6\u6d88\u6b63\u5728\u8fde\u63a5\u4e2d\u7684\u8bbe\u5907\uff08\u8fd8\u672a\u8fde\u63a5\u4e0a\uff09"));
        }
        if (bluetoothScanner != null) {
            bluetoothScanner.start();
            scanning = true;
        }
    }

    /**
     * Stops the scanner only while this class counts a scan as running; BluetoothListener clears
     * that flag when discovery finishes by itself.
     */
    public synchronized static void stopSearch() {
        if (bluetoothScanner != null) {
            if (scanning) {
                bluetoothScanner.stop();
                scanning = false;
            }
        }
    }

    /**
     * Not synchronized, unlike disconnect and the search methods. Refuses while connecting,
     * connected or recording, so a second connect cannot replace a live one; otherwise it selects
     * mode 100000, starts the Bluetooth connection and sets connecting for ConnectHandler to
     * promote to connected.
     */
    public static void connect(String address, int deviceType) {
        stopSearch();
        if (connecting || connected || recording) {
            Log.e(TAG, "\u8fde\u63a5\u84dd\u7259 - " + address + " \u5931\u8d25,\u5f53\u524d\u72b6\u6001\u5f02\u5e38\uff0c\u53d6\u6d88\u8fde\u63a5!");
            return;
        }
        LogUtil.info(TAG, "\u8fde\u63a5\u84dd\u7259 - " + address + ", \u7c7b\u578b\uff1a" + deviceType);
        deviceConnector.setMode(100000);
        deviceConnector.connectBluetooth(address, deviceType);
        connecting = true;
    }

    public static void setConnectCallback(EcgOpenApiCallback.ConnectCallback callback) {
        ConnectHandler.getInstance().setConnectCallback(callback);
    }

    /**
     * The same callback goes to both the data dispatcher and the upload listener.
     */
    public static void setRecordCallback(EcgOpenApiCallback.RecordCallback callback) {
        EcgDataDispatcher.getInstance().setRecordCallback(callback);
        RecordListener.getInstance().setRecordCallback(callback);
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Called from ConnectHandler once setup completes; disconnect clears it.
     */
    public static void setConnected() {
        connected = true;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean record) {
        recording = record;
    }

    public static boolean isRecordPending() {
        return recordPending;
    }

    public static void setRecordPending(boolean recordPending) {
        DeviceManager.recordPending = recordPending;
    }

    public static boolean isEcgReceived() {
        return ecgReceived;
    }

    public static void clearEcgReceived() {
        ecgReceived = false;
    }

    public static void clearScanning() {
        scanning = false;
    }

    public static void setConnecting(boolean connecting) {
        DeviceManager.connecting = connecting;
    }

    public static int getSamplesPerSecond() {
        return samplesPerSecond;
    }

    public static void setSamplesPerSecond(int samplesPerSecond) {
        DeviceManager.samplesPerSecond = samplesPerSecond;
    }

    public static CollectorConfig getSampleConfig() {
        return sampleConfig;
    }

    public static CollectorManager getSession() {
        return session;
    }

    public static EcgSdk getDeviceConnector() {
        return deviceConnector;
    }

    /**
     * The browser receives every scaled sample batch, whether or not a connection or recording is
     * active.
     */
    public static void setEcgBrowser(RealTimeEcgBrowser ecgBrowser) {
        EcgDataDispatcher.getInstance().ecgBrowser = ecgBrowser;
    }

    /**
     * 是否插入了指定厂商和型号的 USB 设备
     */
    public static boolean hasTargetUsb(Context context) {
        // Returns true at the first attached device whose vendor and product ids both match, and
        // false when none match or the list is empty.
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceMap = manager.getDeviceList();
        Collection<UsbDevice> values = deviceMap.values();
        for (UsbDevice usbDevice : values) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            if (vendorId == 0x0403 && productId == 0x6015) {
                return true;
            }
        }
        return false;
    }

    private static final class BluetoothListener implements ScannerBase.Listener {
        /**
         * May be null; events then only update this class's state.
         */
        EcgOpenApiCallback.BluetoothCallback callback;

        public BluetoothListener(EcgOpenApiCallback.BluetoothCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onDiscoveryStarted() {
            if (callback != null) {
                callback.start();
            }
        }

        @Override
        public final void onDeviceFound(BluetoothDevice device) {
            if (callback != null) {
                // The second argument is always 0 here.
                callback.foundNewDevice(device, 0);
            }
        }

        @Override
        public final void onDiscoveryFinished() {
            if (callback != null) {
                callback.finished();
            }
            // Runs even without a callback so stopSearch and startSearch see the scan as ended.
            clearScanning();
        }
    }
}
