/*
 * Bluetooth ECG collector built on one BluetoothConnection whose input, link and command callbacks
 * are helper classes holding this instance. connect stores the target and starts RetryConnector,
 * whose ConnectRetryCallback on success makes CollectorHandler run DeviceInfoTask on a worker
 * thread. The read methods send a request, sleep briefly and check fields that
 * CollectorDataListener fills from replies, so they block the calling thread. disconnect resets
 * the link and stops the retry connector.
 */
package com.dallatec.device;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.c.ecg.CollectorConfig;
import com.drabelix.timer.DeviceCallback;
import com.drabelix.timer.DeviceInput;
import com.drabelix.timer.ReadingParser;
import com.dallatec.protocol.FrameMarker;
import com.calnenex.bluetooth.DeviceKey;
import com.calnenex.bluetooth.RetryConnector;
import com.calnenex.sdk.EcgSdk;
import com.calnenex.serial.driver.BaseSerialDriver;

import java.util.HashSet;

/**
 * 蓝牙心电采集设备实现。
 * 通过{@link BluetoothConnection}与硬件交互，负责数据路由、
 * 设备参数读取和连接生命周期管理。
 */
@SuppressLint({"HandlerLeak"})
public class EcgCollector extends BaseSerialDriver {

    // Assigned at the end of the constructor and used by ConnectionActionListener and
    // ConnectRetryCallback.
    RetryConnector retryConnector = null;
    ReadingParser parser = new ReadingParser();
    // Attempt limit handed to the retry connector on each connect.
    private int retryLimit = 10;
    final Handler deviceInfoHandler = new CollectorHandler(this);
    /**
     * 要连接的蓝牙设备信息
     */
    DeviceKey pendingConnection = null;
    // Set by CollectorDataListener whenever a config reply parses; readDeviceInfo clears it and
    // then polls it.
    CollectorConfig deviceInfo = null;
    boolean connected = false;
    /**
     * 重连监听器，在此处理重连并返回连接结果
     */
    RetryConnector.Callback connectCallback = new ConnectRetryCallback(this);
    /**
     * 指令返回监听
     */
    private FrameMarker stateListener = new CollectorStateListener(this);
    /**
     * 蓝牙设备连接结果监听，处理连接类回调
     */
    private DeviceCallback actionListener = new ConnectionActionListener(this);
    private HashSet<Integer> connectedIds = new HashSet<>();
    /**
     * 数据接收监听
     */
    private DeviceInput dataListener = new CollectorDataListener(this);
    // Set by CollectorDataListener when the config data also parses as a FrameConfig with mode 0.
    boolean validFrame = false;
    private boolean stopped = false;
    String version = "";
    boolean filterEnabled = false;
    /**
     * 蓝牙连接
     */
    BluetoothConnection bluetoothConnection;
    // Label found by DeviceInfoTask; getName returns it, so it is null before or after a failed
    // query.
    String deviceInfoText;
    long startTime;

    public EcgCollector() {
        ecgSample = 100000;
        bluetoothConnection = new BluetoothConnection(EcgSdk.getInstance().getContext());
        bluetoothConnection.setDeviceInput(this.dataListener);
        bluetoothConnection.setCallback(this.actionListener);
        bluetoothConnection.setCommandListener(this.stateListener);
        bluetoothConnection.startCounters();
        connected = false;
        this.retryConnector = new RetryConnector(this.connectCallback);
    }

    @Override
    public final String getName() {
        return this.deviceInfoText;
    }

    // Up to three tries: each sends a status query, waits 50 ms and returns the parser's label
    // once the parser has loaded a non-empty one. Returns null if the link is down, the sleep is
    // interrupted or all tries fail, so the usual worst case is about 150 ms.
    public final String readDeviceInfoText() {
        this.parser.reset();
        for (int i = 0; i < 3; i++) {
            if (!this.bluetoothConnection.isReady()) {
                return null;
            }
            this.bluetoothConnection.queryStatus();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return null;
            }
            if (this.parser.loaded) {
                String mName = this.parser.getLabel();
                if (mName != null && !mName.equals("")) {
                    return mName;
                }
            }
        }
        return null;
    }

    // Same three-try pattern: request config, wait 50 ms, return deviceInfo once a reply has set
    // it. Clearing deviceInfo first keeps a value from an earlier read from being returned.
    public final CollectorConfig readDeviceInfo() {
        this.deviceInfo = null;
        for (int i = 0; i < 3; i++) {
            if (!this.bluetoothConnection.isReady()) {
                return null;
            }
            this.bluetoothConnection.requestConfig();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return null;
            }
            if (this.deviceInfo != null) {
                return this.deviceInfo;
            }
        }
        return null;
    }

    // Null or empty addresses are ignored. Otherwise the target is saved in pendingConnection,
    // which ConnectRetryCallback reads on every retry, and the connector is restarted with
    // retryLimit attempts.
    public final void connect(String address, int type) {
        if (address != null && !address.equals("")) {
            DeviceKey key = new DeviceKey();
            key.address = address;
            key.type = type;
            this.pendingConnection = key;
            this.retryConnector.setMaxTryCount(this.retryLimit);
            this.retryConnector.startConnect();
        }
    }

    @Override
    public final boolean isConnected() {
        return this.bluetoothConnection.isReady();
    }

    @Override
    public final void setHandler(Handler handler) {
        super.setHandler(handler);
    }

    @Override
    public final boolean startCollecting() {
        return this.bluetoothConnection.startAcc();
    }

    @Override
    public final boolean stopCollecting() {
        return this.bluetoothConnection.stopAcc();
    }

    // Marks the collector stopped, drops the link and then stops the retry connector.
    @Override
    public final void disconnect() {
        this.stopped = true;
        this.connected = false;
        this.bluetoothConnection.reset();
        this.retryConnector.stopConnect();
    }

    @Override
    public final boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    // Waits 20 ms once, and only if the request was sent and no reply has set version yet; the
    // result is left in version rather than returned.
    public final void readVersion() {
        this.version = "";
        if (this.bluetoothConnection.requestVersion()) {
            if (this.version.equals("")) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
    }

    // Returns whether the request was sent, not the state; the state arrives later through
    // CollectorDataListener and is read with isFilterEnabled.
    @Override
    public final boolean readFilterState() {
        boolean result = false;
        this.filterEnabled = false;
        if (this.bluetoothConnection.requestFilterState()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    // true maps to stopEcg and false to startEcg.
    @Override
    public final void setRunning(boolean z) {
        if (z) {
            if (this.bluetoothConnection.stopEcg()) {
                EcgCollector.class.getSimpleName();
            }
        } else if (this.bluetoothConnection.startEcg()) {
            EcgCollector.class.getSimpleName();
        }
    }

    // These helpers serve CollectorDataListener.onFrame, and each does nothing while no listener
    // is set.
    final void notifyIntEvent(int value) {
        if (this.listener != null) {
            this.listener.onValue(value);
        }
    }

    final void notifyThreeValues(short value, short value2, short value3) {
        if (this.listener != null) {
            this.listener.onTrend(value, value2, value3);
        }
    }

    // The parser's mapped code is narrowed to short before being reported as a value.
    final void notifyParsedValue(short value) {
        short value2 = (short) this.parser.mapCode(value);
        if (this.listener != null) {
            this.listener.onValue(value2);
        }
    }

    @Override
    public final void initSource() {
    }

    @Override
    public final void initFilter() {
    }

    @Override
    public final void initOutput() {
    }
}
