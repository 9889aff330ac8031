/*
 * Runnable that reports a fixed ReplyErr with code 10007 to the owning ReplyTask's callback;
 * ReplyTask posts it on a non-200 status.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.ReplyErr;

/**
 * 回复出错回调 10007
 */
final class ReplyFailure10007Task implements Runnable {
    final ReplyTask parent;

    ReplyFailure10007Task(ReplyTask replyTask) {
        this.parent = replyTask;
    }

    @Override
    public final void run() {
        this.parent.callback.replyFailed(new ReplyErr(10007));
    }
}
