/*
 * Posted to the main thread when the server rejects a registration; the error comes from the
 * parsed response rather than from a fixed code.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.response.RegisterResponse;

final class RegisterFailTask implements Runnable {
    final RegisterTask task;
    final RegisterResponse response;

    RegisterFailTask(RegisterTask task, RegisterResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public final void run() {

        task.callback.registerFailed(this.response.getRegisterErr());
    }
}
