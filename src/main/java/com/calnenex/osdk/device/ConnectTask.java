package com.calnenex.osdk.device;

final class ConnectTask implements Runnable {
    final ConnectHandler handler;

    ConnectTask(ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        int secondSampleSize = DeviceManager.getSamplesPerSecond();
        handler.connectCallback.deviceSocketConnect(secondSampleSize);
    }
}
