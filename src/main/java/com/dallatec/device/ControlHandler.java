/*
 * Handler that turns message codes into controller callbacks and state changes on the thread of
 * its Looper. Code 4 reports a connection and stamps lastAckTime. Codes 5 and 6 report an error or
 * a lost connection and clear both pending ids and all three timestamps. Codes 1 to 3 and any
 * other code change nothing.
 */
package com.dallatec.device;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler {
	final DeviceController controller;

	ControlHandler(DeviceController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			break;
		case 2:
			if (controller.callback != null) {
				return;
			}
			break;
		case 3:
			if (controller.callback != null) {
				return;
			}
			break;
		case 4:
			if (controller.callback != null) {
				controller.callback.onDeviceConnected();
			}
			controller.lastAckTime = System.currentTimeMillis();
			break;
		case 5:
			if (controller.callback != null) {
				controller.callback.onError();
			}
			// Resetting to -1 means no reply is awaited, so sendCommand stops refusing commands
			// for a pending sub-command 16.
			controller.pendingCommand = -1;
			controller.pendingSubCommand = -1;
			controller.lastEcgTime = 0;
			controller.lastDataTime = 0;
			controller.lastAckTime = 0;
			break;
		case 6:
			if (controller.callback != null) {
				controller.callback.onConnectionLost();
			}
			controller.pendingCommand = -1;
			controller.pendingSubCommand = -1;
			controller.lastEcgTime = 0;
			controller.lastDataTime = 0;
			controller.lastAckTime = 0;
			
			break;
		default:
			break;
		}
	}

}
