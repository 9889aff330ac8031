package com.jaldero.monitor;

import com.c.version.audio.AudioConfig;

/**
 * Callbacks for connection, disconnection and incoming AudioConfig data.
 */
public interface DeviceListener {
    void onConnected();
    void onData(AudioConfig config);
    void onDisconnected();
}
