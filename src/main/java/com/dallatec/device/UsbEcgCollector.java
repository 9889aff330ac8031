/*
 * USB ECG collector built on one UsbConnection whose input, link, command and attach callbacks are
 * helper classes holding this instance. registerReceiver and connect go straight to the
 * UsbSerialManager; once the link is up UsbActionListener runs UsbDeviceInfoTask. The read methods
 * send a request, sleep 20 ms and check fields that UsbDataListener fills from replies, so they
 * block the calling thread.
 */
package com.dallatec.device;

import android.os.Handler;

import com.c.ecg.AbstractEcgCollector;
import com.c.ecg.CollectorConfig;
import com.drabelix.timer.DeviceCallback;
import com.drabelix.timer.DeviceInput;
import com.drabelix.timer.ReadingParser;
import com.dallatec.protocol.FrameMarker;
import com.calnenex.sdk.EcgSdk;
import com.calnenex.usb.UsbSerialManager;

/**
 * 心电数据采集实现，通过{@link UsbConnection}收发数据。
 */
public class UsbEcgCollector extends AbstractEcgCollector {
    /**
     * Used as the prefix of the info thread's name and as the log tag in UsbDeviceInfoTask.
     */
    public static final String TAG = "n";
    /**
     * Label stored by UsbDeviceInfoTask and returned by getName; it stays null until a non-null
     * label is read.
     */
    String deviceId;
    boolean connected = false;
    /**
     * UsbDataListener accepts a config reply only while this is null, so readDeviceInfo clears it
     * before requesting.
     */
    CollectorConfig deviceInfo = null;
    ReadingParser parser = new ReadingParser();
    long startTime;
    String version = "";
    FrameMarker stateListener = new DeviceStateListener(this);
    DeviceCallback actionListener = new UsbActionListener(this);
    UsbConnection connection;
    DeviceInput dataListener = new UsbDataListener(this);
    boolean filterEnabled = false;
    boolean stopped = false;
    private UsbSerialManager.ConnectionListener connectionListener = new UsbConnectionListener(this);

    public UsbEcgCollector() {
        ecgSample = 400000;
        this.connection = new UsbConnection(EcgSdk.getInstance().getContext());
        this.connection.setDeviceInput(this.dataListener);
        this.connection.setCallback(this.actionListener);
        this.connection.setCommandListener(this.stateListener);
        // Attach and detach events are registered on the manager itself and reported through
        // UsbConnectionListener.
        this.connection.connector.setConnectionListener(this.connectionListener);
        this.connected = false;
    }

    @Override
    public final boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    /**
     * Up to three tries, ending early with null if the link is down. A try counts only when
     * queryStatus reports the request sent; it then waits 20 ms and returns the parser's label if
     * non-empty. The parser's loaded flag is not consulted, and an interrupted sleep does not end
     * the loop.
     */
    public final String readDeviceInfoText() {
        this.parser.reset();
        for (int i = 0; i < 3; i++) {
            if (!this.connection.isReady()) {
                return null;
            }
            if (this.connection.queryStatus()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                String mName = this.parser.getLabel();
                if (mName != null && !mName.equals("")) {
                    return mName;
                }
            }
        }
        return null;
    }

    /**
     * Clears deviceInfo so UsbDataListener takes a new config, then up to three times sends a
     * request and, when it was sent, waits 20 ms and returns deviceInfo once set. Returns null if
     * the link drops or every try fails.
     */
    public final CollectorConfig readDeviceInfo() {
        this.deviceInfo = null;
        for (int i = 0; i < 3; i++) {
            if (!this.connection.isReady()) {
                return null;
            }
            if (this.connection.requestConfig()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (this.deviceInfo != null) {
                    return this.deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the version stored by UsbDataListener, or an empty string if no reply arrived within
     * the single 20 ms wait.
     */
    public final String readVersion() {
        this.version = "";
        if (this.connection.requestVersion()) {
            if (this.version.equals("")) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return this.version;
    }

    /**
     * true maps to stopEcg and false to startEcg.
     */
    @Override
    public final void setRunning(boolean z) {
        if (z) {
            if (this.connection.stopEcg()) {
                return;
            }
        } else {
            this.connection.startEcg();
        }
    }

    /**
     * Returns whether the request was sent; the state itself arrives later in filterEnabled
     * through UsbDataListener.
     */
    @Override
    public final boolean readFilterState() {
        boolean result = false;
        this.filterEnabled = false;
        if (this.connection.requestFilterState()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    public final void registerReceiver() {
        this.connection.connector.registerReceiver();
    }

    public final void connect() {
        this.connection.connector.connect();
    }

    @Override
    public final String getName() {
        return this.deviceId;
    }

    @Override
    public final boolean isConnected() {
        return this.connection.isReady();
    }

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

    /**
     * The parser's mapped code is narrowed to short before being reported as a value.
     */
    final void notifyParsedValue(short value) {
        short value2 = (short) this.parser.mapCode(value);
        if (this.listener != null) {
            this.listener.onValue(value2);
        }
    }

    @Override
    public final void setHandler(Handler handler) {
        super.setHandler(handler);
    }

    @Override
    public final boolean startCollecting() {
        return this.connection.startAcc();
    }

    @Override
    public final boolean stopCollecting() {
        return this.connection.stopAcc();
    }

    /**
     * Sets stopped and connected first, then calls stopAcc up to three times until one succeeds,
     * and only then resets the link.
     */
    @Override
    public final void disconnect() {
        this.stopped = true;
        this.connected = false;
        boolean z = false;
        for (int i = 0; i < 3; i++) {
            if (!z) {
                z = this.connection.stopAcc();
            }
        }
        this.connection.reset();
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
