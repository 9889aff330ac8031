package com.calnenex.osdk;

import com.calnenex.osdk.beans.Report;

final class ReportRejectedTask implements Runnable {
    final SendEcgTask task;
    final Report report;

    ReportRejectedTask(SendEcgTask task, Report report) {
        this.task = task;
        this.report = report;
    }

    @Override
    public final void run() {
        task.callback.sendOk(report);
    }
}
