/*
 * Holds the result of a record query: it reads the record id, reply content, reply time and
 * numeric record state from data, and maps failures to query errors through getQueryErr.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.request.KeyValueResolver;

/**
 * @description 简报查询响应
 */
public final class QueryResponse extends BaseResponse {
    private String recordId = "", replyContent = "", replyTime = "";
    private int recordState;

    public QueryResponse(KeyValueResolver keyValueResolve) {
        super(keyValueResolve);
    }

    @Override
    public final void onResponse() {
        super.onResponse();
        if (isEmptyJson(data)) {
            return;
        }
        // If record_state is not a number, parseInt throws after the three strings are set. They
        // keep their values, and recordState stays at its previous value, which is 0 if it was
        // never set.
        try {
            recordId = resolve("record_id", data);
            replyContent = resolve("reply_content", data);
            replyTime = resolve("reply_time", data);
            recordState = Integer.parseInt(resolve("record_state", data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the shared errors, 917 means no report, and every other code, 200 included, is a query
     * failure.
     */
    public final QueryErr getQueryErr() {
        ErrInfo errInfo = getErrInfo();
        if (errInfo != null) {
            return new QueryErr(errInfo.getCode(), errInfo.getMsg());
        } else {
            if (code != 917) {
                return new QueryErr(QueryErr.QUERY_FAILED);
            } else {
                return new QueryErr(QueryErr.QUERY_NO_REPORT);
            }
        }
    }

    public final String getReplyContent() {
        return replyContent;
    }

    public final String getReplyTime() {
        return replyTime;
    }

    public final String getRecordId() {
        return recordId;
    }

    public final int getRecordState() {
        return recordState;
    }
}
