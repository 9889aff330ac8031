/*
 * Posted to the main thread when the server answers with code 919; it reports the upload through
 * sendOk with a SEND_NOT_REPLY report.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.Report;

final class ReportNotRepliedTask implements Runnable {
    final SendEcgTask task;
    final Report report;

    ReportNotRepliedTask(SendEcgTask task, Report report) {
        this.task = task;
        this.report = report;
    }

    @Override
    public final void run() {
        task.callback.sendOk(report);
    }
}
