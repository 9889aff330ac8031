/*
 * Runnable that reports a fixed QueryErr with code 10008 to the owning QueryTask's callback;
 * QueryTask posts it when its request throws.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.QueryErr;

/**
 * 查询出错回调 10008
 */
final class QueryFailure10008Task implements Runnable {
    final QueryTask parent;

    QueryFailure10008Task(QueryTask queryTask) {
        this.parent = queryTask;
    }

    @Override
    public final void run() {
        this.parent.callback.queryFailed(new QueryErr(10008));
    }
}
