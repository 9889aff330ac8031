/*
 * Runnable that reports a fixed ReplyErr with code 10008 to the owning ReplyTask's callback;
 * ReplyTask posts it when its request throws.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.ReplyErr;

/**
 * 回复出错回调 10008
 */
final class ReplyFailure10008Task implements Runnable {
    final ReplyTask parent;

    ReplyFailure10008Task(ReplyTask replyTask) {
        this.parent = replyTask;
    }

    @Override
    public final void run() {
        this.parent.callback.replyFailed(new ReplyErr(10008));
    }
}
