/*
 * Handler singleton that turns the SDK session's connection messages into DeviceManager state
 * changes: msg.what selects the message group and msg.arg1 the step within it. Failure steps go
 * through DeviceManager.disconnect. The arg1 1 step of what 1003 checks the device name, marks the
 * connection live, starts a HeartbeatThread and posts a ConnectTask to the API's main handler.
 * HeartbeatThread watches the last-sample time that EcgDataDispatcher updates and disconnects
 * after 20 seconds without samples. DeviceManager.init installs this instance as the session
 * handler, and DeviceManager.disconnect calls stopHeartbeat so each new connection starts a fresh
 * heartbeat.
 */
package com.calnenex.osdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.c.ecg.CollectorConfig;
import com.c.version.audio.AudioConfig;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiCore;
import com.calnenex.osdk.beans.ConnectErr;
import com.calnenex.osdk.io.LogUtil;

import java.io.IOException;
import java.util.Locale;

/**
 * 处理设备连接状态消息
 */
public class ConnectHandler extends Handler {

    private static final String TAG = "ConnectHandler";
    /**
     * Created lazily in getInstance and shared by DeviceManager and the handler's own callbacks.
     */
    private static ConnectHandler instance;
    /**
     * Package-visible so ConnectTask can read it when it runs; while it is null, no connect or
     * disconnect notification is posted.
     */
    EcgOpenApiCallback.ConnectCallback connectCallback;
    /**
     * Non-null only between a completed connection setup and stopHeartbeat; the null check before
     * creating one keeps a repeated setup message from starting a second thread.
     */
    private HeartbeatThread heartbeat;

    private ConnectHandler() {
    }

    /**
     * Double-checked creation on the class lock; every caller gets the same instance, the one init
     * registers with the session.
     */
    protected static ConnectHandler getInstance() {
        if (instance == null) {
            synchronized (ConnectHandler.class) {
                if (instance == null) {
                    instance = new ConnectHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 设置连接状态回调接口
     * @param connectCallback connectCallback
     */
    protected final void setConnectCallback(EcgOpenApiCallback.ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    protected final EcgOpenApiCallback.ConnectCallback getConnectCallback() {
        return connectCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what picks a group and msg.arg1 the step within it; codes not listed here are
        // ignored.
        switch (msg.what) {
            case 1001:
                switch (msg.arg1) {
                    case 1:
                        LogUtil.info(TAG, "\u8fde\u63a5\u4e2d...");
                        break;
                    case 2:
                        LogUtil.info(TAG, "\u8fde\u63a5\u6210\u529f");
                        // The value from getEcgSample selects device-specific setup; only 200000
                        // needs extra work, and 100000 or any other value does nothing here.
                        int deviceType = DeviceManager.getSession().getCollector().getEcgSample();
                        switch (deviceType) {
                            case 100000:
                                break;
                            case 200000:
                                // For this type msg.obj must be an AudioConfig; anything else
                                // throws here, and this group has no catch.
                                AudioConfig audioConfig = (AudioConfig) msg.obj;
                                DeviceManager.getDeviceConnector().setFilterOptions(audioConfig.inputHigh, audioConfig.outputHigh, audioConfig.volume);
                                break;
                        }
                        break;
                    case 3:
                        DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "\u8fde\u63a5\u4e22\u5931"));
                        break;
                    case 4:
                        DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "\u8fde\u63a5\u5931\u8d25"));
                        break;
                }
                break;
            case 1002:
                switch (msg.arg1) {
                    case 1: {
                        // Marks the USB path as connecting so a later disconnect is not skipped by
                        // its not-connected check.
                        DeviceManager.setConnecting(true);
                        LogUtil.info(TAG, "\u68c0\u6d4b\u5230USB\u63d2\u5165\u8bbe\u5907");
                        break;
                    }
                    case 2:
                        DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_USB_DEVICE_OUT, "USB\u8bbe\u5907\u8131\u843d"));
                        break;
                    case 3:
                        DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "USB\u53d1\u73b0\u8bbe\u5907\u5931\u8d25"));
                        break;
                }
                break;
            case 1003:
                // An exception during setup is only logged, so no disconnect is issued and the
                // flags keep whatever values they had when it was thrown.
                try {
                    switch (msg.arg1) {
                        case 0:
                            DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\u5931\u8d25,\u8bf7\u91cd\u8bd5"));
                            break;
                        case 1:

                            String name = DeviceManager.getSession().getCollector().getName();
                            LogUtil.info(TAG, "\u8bbe\u5907\u8fde\u63a5\u6210\u529f,sn:" + name);
                            // An empty or null name is rejected with code 80002 before the prefix
                            // check.
                            if (TextUtils.isEmpty(name)) {
                                DeviceManager.disconnect(new ConnectErr(80002, "\u8bbe\u5907sn\u53f7\u4e3a\u7a7a,\u8bf7\u91cd\u8bd5"));
                                break;
                            }
                            boolean bool = false;
                            if (!TextUtils.isEmpty(name)) {
                                String upperName = name.toUpperCase(Locale.CHINA);
                                // The prefix match ignores case because of the upper-casing above,
                                // so a name such as h20xyz passes as H20XYZ; names without one of
                                // the six prefixes are rejected with code 80003.
                                bool = upperName.startsWith("B09") || upperName.startsWith("U09") ||
                                        upperName.startsWith("H07") || upperName.startsWith("H10") ||
                                        upperName.startsWith("H20") || upperName.startsWith("H17");
                            }
                            if (!bool) {
                                DeviceManager.disconnect(new ConnectErr(80003, "\u975eSDK\u4e13\u7528\u8bbe\u5907"));
                                break;
                            }

                            // Setup continues only when the session already reports collecting;
                            // otherwise the connection is dropped.
                            if (DeviceManager.getSession().isCollecting()) {
                                DeviceManager.getSession().startCollecting();
                                // Two exact names are replaced by other names before being passed
                                // on as the protocol name; all other names pass through unchanged.
                                if ("U09130200002".equals(name)) {
                                    name = "D10170100001";
                                } else if ("B10150600001".equals(name)) {
                                    name = "D10170100002";
                                }
                                DeviceManager.getDeviceConnector().setProtocolName(name);
                                CollectorConfig config = DeviceManager.getSampleConfig();
                                int sampleRate = config.getSampleRate();
                                // The sample rate must be stored before ConnectTask is posted,
                                // since that task reports getSamplesPerSecond to the callback.
                                DeviceManager.setSamplesPerSecond(sampleRate);
                                DeviceManager.setConnecting(false);
                                // The flags go from connecting to connected here;
                                // EcgDataDispatcher forwards its non-display values only once
                                // connected is true.
                                DeviceManager.setConnected();
                                DeviceManager.clearEcgReceived();
                                //开启心跳监控
                                if (heartbeat == null) {
                                    // The thread resets the last-data time when it starts, so the
                                    // 20 second timeout counts from here even if no sample has
                                    // arrived yet.
                                    heartbeat = new HeartbeatThread();
                                    heartbeat.start();
                                }
                                if (connectCallback != null) {
                                    // The callback runs later through EcgOpenApiCore.mainHandler
                                    // rather than inside handleMessage.
                                    EcgOpenApiCore.mainHandler.post(new ConnectTask(this));
                                }
                                LogUtil.info(TAG, "\u8bbe\u5907\u8fde\u63a5\u521d\u59cb\u5316\u5b8c\u6bd5");
                            } else {
                                DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "sdk \u53d1\u9001\u542f\u52a8\u6307\u4ee4\u5931\u8d25,\u8bf7\u91cd\u8bd5"));
                            }
                            break;
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, e);
                }
                break;
            case 1004:
                // For this group msg.obj must be a CollectorConfig.
                DeviceManager.applyConfig((CollectorConfig) msg.obj);
                break;
        }
    }

    /**
     * Called by DeviceManager.disconnect and does nothing when no thread exists; clearing the
     * field lets the next successful setup create a new thread.
     */
    protected final void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.shutdown();
            heartbeat = null;
        }
    }

    /**
     * 心跳监控线程
     */
    final class HeartbeatThread extends Thread {
        /**
         * Fixed at 20000 ms by the constructor.
         */
        private final long timeoutMs;
        /**
         * Cleared by shutdown or by the loop itself on timeout.
         */
        private boolean running = false;

        HeartbeatThread() {
            timeoutMs = 20000;
        }

        @Override
        public final void run() {
            super.run();
            running = true;
            // Resetting the shared last-data time to now keeps a stale value from an earlier
            // connection from tripping the timeout at once.
            EcgDataDispatcher.getInstance().setLastDataTime(System.currentTimeMillis());
            while (running) {
                // Example: with samples last seen at t=0, a check at t=19800 gives 19800 and
                // waits, and the next check about a second later gives about 20800 and fires. With
                // one check per second, the drop comes between 20 and roughly 21 seconds after the
                // last sample.
                long timeDiff = System.currentTimeMillis() - EcgDataDispatcher.getInstance().getLastDataTime();
                if (timeDiff > timeoutMs) {
                    running = false;
                    Context context = DeviceManager.getDeviceConnector().getContext();
                    IntentFilter intent = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // Registering a null receiver for ACTION_BATTERY_CHANGED returns the sticky
                    // battery intent without keeping a registration; the phone level falls back to
                    // 0 if the extra is missing.
                    Intent batteryStatus = context.registerReceiver(null, intent);
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    String logStr = "\u8d85\u8fc720\u79d2\u65e0\u5fc3\u7535\u6570\u636e\uff0c\u65ad\u5f00\u8bbe\u5907\u8fde\u63a5";
                    LogUtil.info("HeartbeatThread", logStr);
                    LogUtil.info("HeartbeatThread", "\u624b\u673a\u7535\u91cf\uff1a" + level + ",\u5fc3\u7535\u8bbe\u5907\u7535\u91cf\uff1a" + batteryText());
                    // disconnect calls stopHeartbeat, which interrupts this same thread; the sleep
                    // below then throws at once, the exception is ignored, and the loop ends
                    // because running is already false.
                    DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_OTHER_ERR, "\u5fc3\u7535\u6570\u636e\u54cd\u5e94\u8d85\u65f6"));
                }
                try {
                    // Polls once per second; an interrupt only cuts the wait short, and the loop
                    // exits at the next running check.
                    sleep(1000);
                } catch (InterruptedException ignore) {
                }
            }
        }

        /**
         * Formats the device battery level last stored by EcgDataDispatcher.onValue(int), prefixed
         * by the number, with one label form for 0, one for 1 or 2, one for 3 and one for any
         * other value.
         */
        private String batteryText() {
            int batteryLevel = EcgDataDispatcher.getInstance().getBatteryLevel();
            if (batteryLevel == 0) {
                return batteryLevel + "\u683c\u7535\uff08\u5373\u5c06\u5173\u673a\uff09";
            } else if (batteryLevel == 1 || batteryLevel == 2) {
                return batteryLevel + "\u683c\u7535";
            } else if (batteryLevel == 3) {
                return batteryLevel + "\u683c\u7535\uff08\u6ee1\u70b9\uff09";
            } else {
                return batteryLevel + "\u683c\u7535\uff08\u672a\u77e5\uff09";
            }
        }

        protected final void shutdown() {
            // Clearing the flag ends the loop, and the interrupt wakes the thread from its sleep
            // so it exits without waiting out the second.
            running = false;
            interrupt();
        }
    }
}
