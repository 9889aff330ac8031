/*
 * Runs on the manager's Handler thread and turns the connected, error and disconnected codes
 * posted by ConnectionEventListener into EcgEventListener calls. Each call is skipped when no
 * listener is set.
 */
package com.dallatec.sdk;

import android.os.Handler;
import android.os.Message;

final class EventDispatchHandler extends Handler {
    final EcgDeviceManager owner;

    EventDispatchHandler(EcgDeviceManager manager) {
        this.owner = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        // Any code without a case is ignored.
        switch (message.what) {
            case EventDispatchHandler.MSG_CONNECTED:
                if (this.owner.eventListener != null) {
                    this.owner.eventListener.onConnected();
                }
                break;
            case EventDispatchHandler.MSG_ERROR:
                if (this.owner.eventListener != null) {
                    this.owner.eventListener.onError();
                }
                break;
            case EventDispatchHandler.MSG_DISCONNECTED:
                if (this.owner.eventListener != null) {
                    this.owner.eventListener.onDisconnected();
                }
                break;
            case EventDispatchHandler.MSG_PROGRESS:
                if (this.owner.eventListener != null) {

                }
                break;
            case EventDispatchHandler.MSG_SUCCESS:
                if (this.owner.eventListener != null) {

                }
                break;
        }
    }

    /**
     * The codes share one switch, so each must stay distinct from the others.
     */
    static final int MSG_CONNECTED = 4;
    static final int MSG_ERROR = 5;
    static final int MSG_DISCONNECTED = 6;
    static final int MSG_PROGRESS = 2;
    static final int MSG_SUCCESS = 3;
}
