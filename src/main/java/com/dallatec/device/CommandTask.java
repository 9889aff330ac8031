/*
 * Runnable that marks its command and sub-command as pending on the controller and then sends the
 * frame bytes.
 */
package com.dallatec.device;

final class CommandTask  implements Runnable {
	private final byte command;
	private final byte[] data;
	private final byte subCommand;
	final DeviceController controller;

	CommandTask(DeviceController controller,final byte pCmdid,final byte pSubCmdid,final byte[] pBytes) {
		this.controller = controller;
		this.command = pCmdid;
		this.subCommand = pSubCmdid;
		this.data = pBytes;
	}

	@Override
	public final void run() {
		// The pending ids are set before sending, so a reply that arrives quickly already finds
		// pendingSubCommand set and onFrame can clear it.
		controller.pendingCommand = command;
		controller.pendingSubCommand = subCommand;
		controller.sendBytes(data);
	}
}
