package com.dallatec.device;

import android.os.Handler;

import com.c.ecg.AbstractEcgCollector;
import com.calnenex.playback.PlayerHandle;

/**
 * 基于{@link PlayerHandle}回放的心电设备实现，
 * 通过{@link SerialDataListener}将回放数据转发到采集器监听器。
 */
public final class SerialEcgDevice extends AbstractEcgCollector {

    private long startTime = 0;
    private PlayerHandle parser = new PlayerHandle();

    @Override
    public final boolean isReady2() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        SerialDataListener delegate = new SerialDataListener(this);
        return parser.start(delegate);
    }

    @Override
    public final boolean isActive() {
        this.parser.stop();
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public final String getName() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return this.parser.getLabel();
    }

    @Override
    public final void disconnect() {
        this.parser.stop();
        Handler handler = this.handler;
        if (handler != null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            handler.obtainMessage(1002, 2, 0).sendToTarget();
        }
        Handler handler1 = this.handler;
        if (handler1 != null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            handler1.obtainMessage(1001, 3, 0).sendToTarget();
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

    @Override
    public final void setRunning(boolean z) {
    }

    @Override
    public final boolean isPaused() {
        return this.parser.isRunning();
    }

    @Override
    public final boolean isStarted() {
        return false;
    }

    @Override
    public final boolean isFilterEnabled() {
        return false;
    }
}
