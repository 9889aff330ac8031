package com.c.ecg;

import android.os.Handler;

import com.dallatec.session.Callbacks;

public abstract class AbstractEcgCollector implements StatusListener {
    protected int ecgSample;
    public Handler handler;
    public Callbacks.CollectListener listener;

    public abstract String getName();

    public abstract boolean isActive();

    public abstract boolean isPaused();

    public abstract boolean isReady2();

    public abstract void disconnect();

    public abstract void initSource();

    public abstract void initFilter();

    public abstract void initOutput();

    public final int getEcgSample() {
        return this.ecgSample;
    }

    public AbstractEcgCollector() {
        initSource();
        initFilter();
        initOutput();
    }

    public final void setListener(Callbacks.CollectListener collectListener) {
        this.listener = collectListener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
