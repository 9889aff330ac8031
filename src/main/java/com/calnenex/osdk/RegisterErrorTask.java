/*
 * Posted to the main thread when the registration request throws, and reports failure code 10008.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.RegisterErr;

final class RegisterErrorTask implements Runnable {
    final RegisterTask task;

    RegisterErrorTask(RegisterTask task) {
        this.task = task;
    }

    @Override
    public final void run() {

        task.callback.registerFailed(new RegisterErr(10008));// 服务器错，网络错，网络超时等
    }
}
