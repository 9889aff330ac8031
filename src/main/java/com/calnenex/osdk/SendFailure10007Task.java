package com.calnenex.osdk;

import com.calnenex.osdk.beans.SendErr;

/**
 * 发送出错回调 10007
 */
final class SendFailure10007Task implements Runnable {
    final SendEcgTask helper;

    SendFailure10007Task(SendEcgTask send) {
        this.helper = send;
    }

    @Override
    public final void run() {
        this.helper.callback.sendFailed(new SendErr(10007));
    }
}
