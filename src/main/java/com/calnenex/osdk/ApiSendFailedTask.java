/*
 * Runnable that hands a failed send's error, read from its SendResponse through getSendErr, to the
 * owning SendEcgTask's callback.sendFailed.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.response.SendResponse;

/**
 * 发送出错回调
 */
final class ApiSendFailedTask implements Runnable {
    final SendEcgTask task;
    final SendResponse response;

    ApiSendFailedTask(SendEcgTask send, SendResponse response) {
        this.task = send;
        this.response = response;
    }

    @Override
    public final void run() {
        this.task.callback.sendFailed(response.getSendErr());
    }
}
