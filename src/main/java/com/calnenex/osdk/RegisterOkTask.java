/*
 * Runs on the main thread after a successful registration and calls registerOk.
 */
package com.calnenex.osdk;

final class RegisterOkTask implements Runnable {
    final RegisterTask task;

    RegisterOkTask(RegisterTask task) {
        this.task = task;
    }

    @Override
    public final void run() {

        task.callback.registerOk();
    }
}
