/*
 * Runnable that DeviceManager.disconnect posts to the main handler to hand the disconnect reason
 * to the app's connect callback; both fields are fixed at construction.
 */
package com.calnenex.osdk.device;

import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.beans.ConnectErr;

final class DisconnectTask implements Runnable {
    final EcgOpenApiCallback.ConnectCallback callback;
    final ConnectErr err;

    DisconnectTask(EcgOpenApiCallback.ConnectCallback callback, ConnectErr err) {
        this.callback = callback;
        this.err = err;
    }

    @Override
    public final void run() {
        callback.deviceSocketDisconnect(err);
    }
}
