package com.jaldero.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tracks wired headset state from broadcasts and reports it on a poll thread once events have
 * settled.
 */
public final class HeadsetMonitor {
    HeadsetListener listener;
    private Context context;
    boolean micPresent = false;
    boolean headsetConnected = false;
    boolean running = false;
    boolean pollFinished = true;
    long pollIntervalMs = 1000;
    private Runnable pollTask = new HeadsetPollTask(this);
    private Thread pollThread;
    int eventCount = 0;
    long lastEventTime = 0;
    private HeadsetPlugReceiver plugReceiver;
    private NoiseReceiver noiseReceiver;

    public final void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    public HeadsetMonitor(Context context) {
        this.context = context;
    }

    public final void start() {
        if (!this.running) {
            this.running = true;
            // A poll thread still alive from before keeps running and picks up the new running
            // flag, so no second thread is made.
            if (this.pollFinished) {
                this.pollThread = new Thread(this.pollTask, "YK-Check-HeadsetPlug");
                this.pollThread.start();
            }
            // Restarting the settle window delays the first report by at least the poll interval.
            this.lastEventTime = System.currentTimeMillis();
            this.micPresent = false;
            this.headsetConnected = false;
            // HEADSET_PLUG is a sticky broadcast, so registering delivers the current state at
            // once and yields an initial report.
            IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            this.plugReceiver = new HeadsetPlugReceiver();
            this.context.registerReceiver(this.plugReceiver, intentFilter);
            IntentFilter noiseFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
            this.noiseReceiver = new NoiseReceiver();
            this.context.registerReceiver(this.noiseReceiver, noiseFilter);
        }
    }

    /**
     * Calling stop when not running does nothing, so the receivers are only unregistered once per
     * start.
     */
    public final void stop() {
        if (this.running) {
            this.micPresent = false;
            this.headsetConnected = false;
            // The poll thread notices this after its current sleep and exits.
            this.running = false;
            this.context.unregisterReceiver(this.plugReceiver);
            this.context.unregisterReceiver(this.noiseReceiver);
        }
    }

    public interface HeadsetListener {
        void onStateChanged(boolean connected, boolean micPresent);
    }

    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // State 0 means unplugged and 1 plugged; any other value leaves headsetConnected
            // unchanged.
            int state = intent.getIntExtra("state", 0);
            int microphone = intent.getIntExtra("microphone", 0);
            switch (state) {
                case 0:
                    HeadsetMonitor.this.headsetConnected = false;
                    break;
                case 1:
                    HeadsetMonitor.this.headsetConnected = true;
                    break;
            }
            // On unplug micPresent keeps its last value, so a report can say disconnected with a
            // microphone.
            if (HeadsetMonitor.this.headsetConnected) {
                switch (microphone) {
                    case 0:
                        HeadsetMonitor.this.micPresent = false;
                        break;
                    case 1:
                        HeadsetMonitor.this.micPresent = true;
                        break;
                }
            }
            // Every broadcast, even an unrecognised one, restarts the settle window and counts as
            // an event.
            HeadsetMonitor.this.lastEventTime = System.currentTimeMillis();
            HeadsetMonitor.this.eventCount++;
        }
    }

    public final class NoiseReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Audio becoming noisy is handled as an unplug.
            HeadsetMonitor.this.micPresent = false;
            HeadsetMonitor.this.headsetConnected = false;
            HeadsetMonitor.this.lastEventTime = System.currentTimeMillis();
            HeadsetMonitor.this.eventCount++;
        }
    }
}
