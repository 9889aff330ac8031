/*
 * Runnable that passes the Report which QueryTask built from a successful response to the owning
 * task's callback.queryOk.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.Report;

/**
 * 报告查询接口查询成功回调
 */
final class QueryOkTask implements Runnable {
    final Report report;
    final QueryTask parent;

    QueryOkTask(QueryTask queryTask, Report report) {
        this.parent = queryTask;
        this.report = report;
    }

    @Override
    public final void run() {
        this.parent.callback.queryOk(report);
    }
}
