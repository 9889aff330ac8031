/*
 * Runnable posted by ConnectHandler that reports the stored sample rate to the connect callback.
 */
package com.calnenex.osdk.device;

final class ConnectTask implements Runnable {
    final ConnectHandler handler;

    ConnectTask(ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.connectCallback.deviceSocketConnect(DeviceManager.getSamplesPerSecond());
    }
}
