/*
 * Runnable that reports a fixed QueryErr with code 10007 to the owning QueryTask's callback;
 * QueryTask posts it on a non-200 status.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.QueryErr;

/**
 * 查询出错回调 10007
 */
final class QueryFailure10007Task implements Runnable {
    final QueryTask parent;

    QueryFailure10007Task(QueryTask queryTask) {
        this.parent = queryTask;
    }

    @Override
    public final void run() {
        this.parent.callback.queryFailed(new QueryErr(10007));
    }
}
