/*
 * Runnable that delivers the server-reported reply error, taken from ReplyResponse.getReplyErr, to
 * the owning ReplyTask's callback.replyFailed when it runs.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.response.ReplyResponse;

/**
 * 报告回复出错回调
 */
final class ReplyFailedTask implements Runnable {
    final ReplyTask parent;
    final ReplyResponse response;

    ReplyFailedTask(ReplyTask replyTask, ReplyResponse replyResponse) {
        this.parent = replyTask;
        this.response = replyResponse;
    }

    @Override
    public final void run() {
        this.parent.callback.replyFailed(response.getReplyErr());
    }
}
