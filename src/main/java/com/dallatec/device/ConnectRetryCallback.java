/*
 * Follows RetryConnector progress for EcgCollector: each retry reconnects to pendingConnection and
 * reports the attempts left, and the final result either starts the device-info query or reports
 * failure and disconnects.
 */
package com.dallatec.device;

import com.calnenex.bluetooth.RetryConnector;

final class ConnectRetryCallback implements RetryConnector.Callback {
    final EcgCollector owner;

    ConnectRetryCallback(EcgCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void onRetry(int attempt, int maxAttempts) {
        // Needs pendingConnection, which EcgCollector.connect sets before starting the retry
        // connector.
        owner.bluetoothConnection.connect(owner.pendingConnection.address, owner.pendingConnection.type);
        // arg2 is the attempts left; attempt 3 of 10 sends 7.
        owner.handler.obtainMessage(1001, 1, maxAttempts - attempt).sendToTarget();
    }

    @Override
    public final void onFinished(boolean connected) {
        if (connected) {
            if (owner.handler != null) {
                owner.handler.obtainMessage(1001, 2, 0).sendToTarget();
            }
            owner.deviceInfoHandler.sendEmptyMessage(1003);
            return;
        }
        if (owner.handler != null) {
            owner.handler.obtainMessage(1001, 3, 0).sendToTarget();
            owner.disconnect();
        }
    }
}
