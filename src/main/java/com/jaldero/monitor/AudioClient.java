/*
 * Singleton client for an ECG device on the headset jack: setFastStart starts the headset monitor
 * and an audio engine, a read thread feeds the engine's input stream into the packet reassembler,
 * and decoded packets come back through onPacket to the ValueListener. Headset changes and engine
 * activity are posted to the Handler as messages. close() stops everything so a later setFastStart
 * can start again; running guards both.
 */
package com.jaldero.monitor;

import android.content.Context;
import android.os.Handler;

import com.c.version.audio.AudioConfig;
import com.c.version.audio.AudioEngine;
import com.c.version.framing.FrameListener;
import com.c.version.framing.PacketReassembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 音频口心电设备客户端：耳机口插拔监听、音频引擎收发、数据组帧与回调.
 */
public final class AudioClient implements Commands, HeadsetMonitor.HeadsetListener, FrameListener, AudioEngine.Listener {
    static AudioClient instance = null;

    private Context context;
    private HeadsetMonitor headsetMonitor;
    private PacketReassembler reassembler = new PacketReassembler(new PacketDecoder());
    private AudioEngine engine = null;
    /**
     * One config object is shared: setConnectParams edits it in place, each engine receives it,
     * and onActive posts this same instance.
     */
    private AudioConfig config = AudioConfig.fromDevice();
    private DeviceInfo deviceInfo = new DeviceInfo();
    private ValueListener callback;
    private Handler handler;
    private Thread readThread = null;
    private volatile boolean active = false;
    private volatile boolean running = false;

    public static synchronized AudioClient getInstance(Context context) {
        if (instance == null) {
            instance = new AudioClient(context);
        }
        return instance;
    }

    private AudioClient(Context context) {
        // The application context is kept so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.headsetMonitor = new HeadsetMonitor(this.context);
        this.headsetMonitor.setListener(this);
        this.reassembler.setListener(this);
    }

    public final void setCallback(ValueListener callback) {
        this.callback = callback;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final DeviceInfo getResult() {
        return deviceInfo;
    }

    public final void setConnectParams(boolean inputHigh, boolean outputHigh, int volume) {
        config.inputHigh = inputHigh;
        config.outputHigh = outputHigh;
        config.volume = volume;
        // Without a running engine the new values are only stored and apply when setFastStart
        // creates the next engine.
        if (engine != null) {
            engine.setConfig(config);
        }
    }

    /** 启动：监听耳机口，开启音频引擎并读取设备信息 */
    public final synchronized void setFastStart(int flags, String path) {
        if (running) {
            return;
        }
        running = true;
        headsetMonitor.start();
        engine = new AudioEngine();
        engine.setConfig(config);
        engine.setListener(this);
        engine.start();
        final InputStream in = engine.getInputStream();
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    // the modem's reader answers -1 while no byte is waiting
                    while (running) {
                        // Empty polls sleep 5 ms instead of spinning; the loop ends on the first
                        // check after close() clears running.
                        int n = in.read(buffer);
                        if (n > 0) {
                            reassembler.receive(buffer, n);
                        } else {
                            Thread.sleep(5);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    close();// 读线程异常结束：释放，之后可再次启动
                }
            }
        }, "YK-AudioClient-read");
        readThread.start();
        // Sent after the engine and reader are running, so the device's replies are read into the
        // reassembler.
        send(HEADSET_MODE_ON);
        send(GET_INFO);
    }

    private void send(byte[] command) {
        if (engine == null) {
            return;
        }
        OutputStream out = engine.getOutputStream();
        try {
            out.write(command);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final synchronized void close() {
        if (!running) {
            return;
        }
        // Clearing running first stops the read loop at its next check; deviceInfo is reset for
        // the next start.
        running = false;
        active = false;
        headsetMonitor.stop();
        engine.stop();
        engine = null;
        deviceInfo.reset();
    }

    @Override
    public final boolean isConnected() {
        return headsetMonitor.headsetConnected;
    }

    @Override
    public final boolean isMicEnabled() {
        return headsetMonitor.micPresent;
    }

    public final boolean isDeviceActive() {
        // active follows onActive and onIdle from the engine and counts only while running.
        return running && active;
    }

    @Override
    public final void onStateChanged(boolean connected, boolean micPresent) {
        if (handler != null) {
            // Message 1002: arg1 is 1 when connected and 2 when not, arg2 is 1 when a microphone
            // is present.
            handler.obtainMessage(1002, connected ? 1 : 2, micPresent ? 1 : 0).sendToTarget();
        }
    }

    @Override
    public final void onIdle() {
        active = false;
        if (handler != null) {
            // Message 1001 carries arg1 3 for idle; onActive sends arg1 2 with the config as obj.
            handler.obtainMessage(1001, 3, 0).sendToTarget();
        }
    }

    @Override
    public final void onActive() {
        active = true;
        if (handler != null) {
            handler.obtainMessage(1001, 2, 0, config).sendToTarget();
        }
    }

    @Override
    public final void onPacket(int type, short[] values) {
        // Packets are dropped without a callback or with a negative type; types 0, 17 and 19 are
        // forwarded and all others ignored.
        if (callback == null || type < 0) {
            return;
        }
        switch (type) {
            case 0:
                callback.onSamples(values);
                break;
            case 17:
                // Only the first value is used: non-zero means true.
                callback.onFlag(values[0] != 0);
                break;
            case 19:
                callback.onValue(values[0]);
                break;
            default:
                break;
        }
    }
}
