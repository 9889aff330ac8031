/*
 * Runnable that passes the Report which ReplyTask built for a successful reply, with status
 * REPLY_SUCCESS, to the owning task's callback.replyOk.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.Report;

/**
 * 报告回复接口成功回调
 */
final class ReplyOkTask implements Runnable {
    final Report report;
    final ReplyTask parent;

    ReplyOkTask(ReplyTask replyTask, Report report) {
        this.parent = replyTask;
        this.report = report;
    }

    @Override
    public final void run() {
        this.parent.callback.replyOk(report);
    }
}
