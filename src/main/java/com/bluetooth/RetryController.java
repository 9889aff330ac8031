package com.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Counts attempts to connect to a Bluetooth device. Errors and disconnections count as another
 * attempt; once more than {@link #MAX_RETRIES} attempts (by default) have been made, the
 * controller gives up.
 */
public final class RetryController implements BluetoothEventListener {

    /**
     * Default number of connection attempts made per device
     */
    public static final int MAX_RETRIES = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 2;
    private int state = STATE_IDLE;
    private int retryCount = 0;
    private int maxRetries = MAX_RETRIES;
    private Listener listener;

    private RetryController(Listener listener) {
        this.listener = listener;
    }

    private int getState() {
        return state;
    }

    /**
     * Sets the number of retries to be attempted
     *
     * @param retries number of retries
     */
    private void setMaxRetries(int retries) {
        maxRetries = retries;
    }

    /**
     * Called when a connection was established or given up on.
     *
     * @param success True if connection was successful, otherwise false
     */
    private void finishAttempt(boolean success) {
        if (state == STATE_IDLE) {
            return;
        }

        retryCount = 0;

        if (success) {
            state = STATE_DONE;

        } else {
            state = STATE_IDLE;
        }
    }

    private boolean isDone() {
        return state == STATE_DONE;
    }

    /**
     * Starts the first connection attempt if the controller is idle.
     */
    private void begin() {
        if (state == STATE_IDLE) {
            state = STATE_RUNNING;
            retry();
        }
    }

    private void cancel() {
        if (state > STATE_IDLE) {
            state = STATE_IDLE;
            retryCount = 0;
            finishAttempt(false);
        }
    }

    /**
     * Counts another connection attempt; gives up once more than {@code maxRetries} attempts
     * have been made (default is 3).
     */
    private void retry() {
        if (state == STATE_IDLE) {
            return;
        }

        if (retryCount > maxRetries) {
            finishAttempt(false);
            return;
        }

        retryCount++;
        state = STATE_RUNNING;
    }

    /**
     * Resets the controller to default state
     */
    private void reset() {
        if (state == STATE_IDLE) {
            return;
        }
        retryCount = 0;
        state = STATE_IDLE;
    }

    @Override
    public final void onDevice(BluetoothDevice device) {
        finishAttempt(true);
    }

    @Override
    public final void onError(ErrorCode code) {
        retry();
    }

    @Override
    public final void onData(byte[] data, int size) {
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
        retry();
    }

    @Override
    public final void onClosed() {
    }

    /**
     * Listener for events of the controller
     */
    public interface Listener {
        void onReady();

        void onTimeout();

        void onCancel();
    }
}
