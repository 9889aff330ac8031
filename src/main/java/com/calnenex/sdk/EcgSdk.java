/*
 * Process-wide singleton through which an app chooses and configures the ECG collector held by
 * CollectorManager and reads back SDK state. setMode builds a collector for the given mode value
 * and swaps it into CollectorManager. It uses the filter options, connection type and protocol
 * name stored beforehand, so setFilterOptions and setProtocolName must come first to take effect.
 * connectBluetooth acts only on a suitable current collector. getVersionInfo assembles a text
 * report of component versions.
 */
package com.calnenex.sdk;

import android.content.Context;

import com.c.ecg.AbstractEcgCollector;
import com.c.ecg.CollectorManager;
import com.c.version.VersionInfo;
import com.dallatec.device.UsbEcgCollector;
import com.dallatec.device.EcgCollector;
import com.dallatec.device.EcgDevice;
import com.dallatec.device.SerialEcgDevice;
import com.calnenex.codec.ChannelPermuter;
import com.calnenex.process.EcgMonitor;

import test.com.TestCallEcgActivity;

/**
 * 心电采集记录传输组件对外提供操控设备接口.
 * 
 */
public final class EcgSdk {
    
    public static boolean debugEnabled = false;
    
    /**
     * The holder class is initialized on the first getInstance call, and Java class initialization
     * makes that creation happen once across threads.
     */
    private final static class InstanceHolder {
        private static final EcgSdk instance = new EcgSdk();
    }
    
    private Context appContext;
    
    /**
     * Only a default value: no collector is built until setMode runs.
     */
    private int mode = 200000;
    
    private String deviceName = "";
    
    private long startTime;
    
    public boolean bluetoothEnabled = false;
    public boolean usbEnabled = true;
    
    /** 心电启动状态 */
    private boolean ecgRunning = false;
    /** 采集是否暂停 */
    private boolean paused = false;
    /** 是否正在定标 */
    private boolean calibrating = false;
    /** 是否处理数据 */
    private boolean processing = true;
    /** 是否录制 */
    private boolean recording = false;
    
    /** 连接状态 */
    private TestCallEcgActivity.MainsFrequency connectionState = TestCallEcgActivity.MainsFrequency.NO;
    
    private byte[] lastData;
    /**
     * One playback device is kept for the life of the SDK and reused every time setMode selects
     * it, so its state persists across switches.
     */
    private SerialEcgDevice playbackDevice = new SerialEcgDevice();
    
    public final String getDeviceName() {
        return deviceName;
    }
    
    public final long getStartTime() {
        return startTime;
    }
    
    public static CollectorManager getDeviceManager() {
        return CollectorManager.getInstance();
    }
    
    /** 是否录制 */
    public final boolean isRecording() {
        return recording;
    }
    
    public final boolean isProcessing() {
        return processing;
    }
    
    /** 是否处理 默认处理 */
    public final void setProcessing(boolean value) {
        // Changing the flag also stops the collector manager's current session, whichever value is
        // set.
        processing = value;
        CollectorManager.getInstance().getSession().stop();
    }
    
    /** 是否启动采集 */
    public final boolean isStarted() {
        return ecgRunning;
    }
    
    /** 采集是否暂停 */
    public final boolean isPaused() {
        return paused;
    }
    
    /** 是否正在定标 */
    public final boolean isCalibrating() {
        return calibrating;
    }
    
    public final TestCallEcgActivity.MainsFrequency getConnectionState() {
        return connectionState;
    }
    
    /** 设置SDK日志等级 */
    public static void setLogLevel(int level) {
        // Static; it sets the mode of the shared ChannelPermuter instance, not anything on this
        // SDK object.
        ChannelPermuter.getInstance().setMode(level);
    }
    
    /**
     * The MAC is stored even when null or empty. A connect is attempted only for a non-empty MAC,
     * and only when the current collector reports getEcgSample() of 100000 and is an EcgCollector;
     * otherwise nothing happens.
     */
    public final void connectBluetooth(String mac, int type) {
        this.bluetoothMac = mac;
        if (mac != null && !mac.equals("")) {
            AbstractEcgCollector device = CollectorManager.getInstance().getCollector();
            if (device.getEcgSample() == 100000 && device instanceof EcgCollector) {
                EcgCollector connector = (EcgCollector) device;
                connector.connect(mac, type);
            }
        }
    }

    public final String getProtocolName() {
        return protocolName;
    }
    
    public final byte[] getLastData() {
        return lastData;
    }
    
    /** 设置协议名 */
    public final void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    private String bluetoothMac = "";
    private String protocolName = "";
    /**
     * Nothing in this class changes connectType, so setMode always passes 0.
     */
    private int connectType = 0;
    private boolean filterEnabled = true;
    private boolean accEnabled = true;
    private int accLevel = 0;
    
    /**
     * These values are only stored; they take effect on the next setMode call that builds an
     * EcgDevice.
     */
    public final void setFilterOptions(boolean filterEnabled, boolean accEnabled, int accLevel) {
        this.filterEnabled = filterEnabled;
        this.accEnabled = accEnabled;
        this.accLevel = accLevel;
    }
    
    public static EcgSdk getInstance() {
        return InstanceHolder.instance;
    }
    
    /** 上下文对象 */
    public final void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not retained.
        appContext = context.getApplicationContext();
    }
    
    /** 上下文对象 */
    public final Context getContext() {
        return appContext;
    }
    
    /**
     * Most lines are fixed text. Only the filter version, the native monitor version and the audio
     * build info are read at run time. A temporary EcgMonitor is created only to read its version
     * and is released straight after.
     */
    public static String getVersionInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("----vitasense-ECG-SDK-----").append("\n");
        sb.append("20180209（1.4.0）").append("\n");
        
        sb.append("----ecg-graphic-----").append("\n");
        sb.append("v1.1-20171202").append("\n");
        
        sb.append("----filter-----").append("\n");
        sb.append(TestCallEcgActivity.ECG_getVersion()).append("\n");
        
        sb.append("----ecg-acc—analyze-----").append("\n");
        sb.append("sp:vitasense(4.4.4)").append("\n");
        sb.append("so:");
        EcgMonitor monitor = new EcgMonitor();
        sb.append("" + monitor.getVersion());
        monitor.release();
        sb.append("\n");
        
        sb.append("-----file-----").append("\n");
        sb.append("20171204T1119(1.0.3)").append("\n");
        
        sb.append("-----audio-----").append("\n");
        sb.append(VersionInfo.buildDate).append("(").append(VersionInfo.version).append(")").append("\n");
        
        sb.append("-----bluetooth-----").append("\n");
        sb.append("DUAL 20180209T1515 v1(1.2)").append("\n");

        sb.append("-----usb-----").append("\n");
        sb.append("20171207T1039(3.0)").append("\n");
        
        sb.append("-----protocol-----").append("\n");
        sb.append("20171202(1.7.1)").append("\n");
        
        sb.append("-----report-----").append("\n");
        sb.append("20180109（1.2）");
        
        return sb.toString();
    }
    

    /** 设置采集方式 */
    public final void setMode(int value) {
        // mode is stored before the switch, so an unmatched value is still recorded but leaves the
        // current collector in place.
        mode = value;
        CollectorManager collector;
        switch (mode) {
        case 200000:
            collector = CollectorManager.getInstance();
            // The new EcgDevice gets the stored filter options and has startFast called with
            // connectType and protocolName before replaceCollector installs it.
            EcgDevice ecgDevice = new EcgDevice();
            ecgDevice.configureFilter(filterEnabled, accEnabled, accLevel);
            ecgDevice.startFast(connectType, protocolName);
            collector.replaceCollector(ecgDevice);
            break;

        case 400000:
            collector = CollectorManager.getInstance();
            UsbEcgCollector usbCollector = new UsbEcgCollector();
            // The order differs here: the receiver is registered, the collector is installed, and
            // only then is connect called.
            usbCollector.registerReceiver();
            collector.replaceCollector(usbCollector);
            usbCollector.connect();
            break;
        case 500000:
            CollectorManager.getInstance().replaceCollector(playbackDevice);
            break;
        case 100000:
            // A fresh EcgCollector is created on each call; connectBluetooth needs a collector of
            // this type to act.
            CollectorManager.getInstance().replaceCollector(new EcgCollector());
            break;
        }
    }
    
}
