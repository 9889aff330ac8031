/*
 * ECG collector backed by the shared AudioClient instance, reached through connection and
 * connectionState. Output arrives through DeviceEventForwarder, and connection state, start and
 * stop all query that same client. deviceInfo is fetched once in the constructor, and startFast
 * and getName use that object. The three init methods assign fixed values to StatusCodes' static
 * fields.
 */
package com.dallatec.device;

import android.os.Handler;

import com.c.ecg.AbstractEcgCollector;
import com.c.ecg.CollectorConfig;
import com.c.ecg.CollectorFlags;
import com.jaldero.monitor.AudioClient;
import com.jaldero.monitor.Commands;
import com.jaldero.monitor.DeviceInfo;
import com.jaldero.monitor.StatusCodes;
import com.jaldero.monitor.ValueListener;
import com.app.device.model.type.EcgType;
import com.app.device.model.type.ExtType;
import com.calnenex.sdk.EcgSdk;

/**
 * 基于{@link AudioClient}的心电设备实现，
 * 支持连接状态回调和快速启动模式。
 */
public final class EcgDevice extends AbstractEcgCollector {

    String version = "";
    boolean filterEnabled = false;
    ValueListener eventForwarder = new DeviceEventForwarder(this);
    AudioClient connection;
    Commands connectionState;
    DeviceInfo deviceInfo;

    public EcgDevice() {
        ecgSample = 200000;
        connection = AudioClient.getInstance(EcgSdk.getInstance().getContext());
        connection.setCallback(eventForwarder);
        connectionState = connection;
        deviceInfo = connection.getResult();
    }

    @Override
    public final boolean isConnected() {
        return connection.isDeviceActive();
    }

    @Override
    public final void setHandler(Handler handler) {
        // The handler goes to the client as well as to super.setHandler.
        super.setHandler(handler);
        connection.setHandler(handler);
    }

    public final void configureFilter(boolean mute, boolean mute2, int value) {
        connection.setConnectParams(mute, mute2, value);
    }

    /**
     * Starts the client in fast mode, then, if deviceInfo was available at construction, builds a
     * CollectorConfig from its buffer limit and chunk size and posts it as message 1004. Nothing
     * is posted when deviceInfo or handler is null.
     */
    public final void startFast(int flags, String path) {
        connection.setFastStart(flags, path);
        DeviceInfo info = deviceInfo;
        CollectorConfig config;
        if (info == null) {
            config = null;
        } else {
            int bufferLimit = info.getBufferLimit();
            int chunkSize = info.getChunkSize();
            config = new CollectorConfig(EcgType.ECG_1, bufferLimit, chunkSize, ExtType.BAT, 0, 0, CollectorFlags.DeviceKind.A04);
        }
        if (config != null && handler != null) {
            handler.obtainMessage(1004, config).sendToTarget();
        }
    }

    @Override
    public final void disconnect() {
        connection.close();
    }

    @Override
    public final boolean startCollecting() {
        return connectionState.isConnected();
    }

    @Override
    public final boolean stopCollecting() {
        return connectionState.isMicEnabled();
    }

    @Override
    public final boolean readFilterState() {
        return false;
    }

    /**
     * Each init method writes the same fixed values into StatusCodes every time it is called.
     */
    @Override
    public final void initSource() {
        StatusCodes.STATE_HEADSET_1002 = 1002;
        StatusCodes.STATE_UNPLUGGED = 1;
        StatusCodes.MODE_TWO = 2;
    }

    @Override
    public final void initFilter() {
        StatusCodes.STATE_HEADSET_1001 = 1001;
        StatusCodes.MODE_FOUR = 4;
        StatusCodes.MODE_THREE = 3;
        StatusCodes.MODE_TWO_ALT = 2;
        StatusCodes.MODE_ONE = 1;
    }

    @Override
    public final void initOutput() {
        StatusCodes.STATE_HEADSET_1003 = 1003;
        StatusCodes.DEFAULT_CODE = 0;
        StatusCodes.MODE_ONE_ALT = 1;
    }

    @Override
    public final String getName() {
        return deviceInfo.getSerialNumber();
    }

    @Override
    public final boolean isFilterEnabled() {
        return filterEnabled;
    }

    @Override
    public final void setRunning(boolean enable) {
    }
}
