/*
 * Runnable that reports a fixed SendErr with code 10008 to the owning SendEcgTask's
 * callback.sendFailed when it runs.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.SendErr;

/**
 * 发送出错回调 10008
 */
final class SendFailure10008Task implements Runnable {
    final SendEcgTask task;

    SendFailure10008Task(SendEcgTask send) {
        this.task = send;
    }

    @Override
    public final void run() {
        this.task.callback.sendFailed(new SendErr(10008));
    }
}
