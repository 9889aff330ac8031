package com.drabelix.timer;

public interface DeviceCallback {

    void onStart();
    void onStop();
    void onFinish();
}
