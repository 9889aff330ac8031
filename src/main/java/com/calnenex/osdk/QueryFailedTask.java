/*
 * Runnable that delivers the server-reported query error, taken from QueryResponse.getQueryErr, to
 * the owning QueryTask's callback.queryFailed when it runs.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.response.QueryResponse;

/**
 * 报告查询接口错误回调
 */
final class QueryFailedTask implements Runnable {
    final QueryTask parent;
    final QueryResponse response;

    QueryFailedTask(QueryTask queryTask, QueryResponse queryResponse) {
        this.parent = queryTask;
        this.response = queryResponse;
    }

    @Override
    public final void run() {
        this.parent.callback.queryFailed(response.getQueryErr());
    }
}
