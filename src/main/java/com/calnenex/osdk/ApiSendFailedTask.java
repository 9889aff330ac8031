package com.calnenex.osdk;

import com.calnenex.osdk.response.SendResponse;

/**
 * 发送出错回调
 */
final class ApiSendFailedTask implements Runnable {
    final SendEcgTask helper;
    final SendResponse response;

    ApiSendFailedTask(SendEcgTask send, SendResponse response) {
        this.helper = send;
        this.response = response;
    }

    @Override
    public final void run() {
        this.helper.callback.sendFailed(response.getSendErr());
    }
}
