/*
 * Runs one report lookup: it puts the report id into a RecordGetRequest, sends it through the
 * core's httpClient into a QueryResponse, and turns the outcome into a callback Runnable posted
 * through EcgOpenApiCore.mainHandler. A non-200 status posts QueryFailure10007Task. A successful
 * body posts QueryOkTask with a freshly built Report. Any other body posts QueryFailedTask. An
 * exception posts QueryFailure10008Task. Each posted task holds this object and reads its callback
 * field when it runs.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.request2.RecordGetRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.QueryResponse;

/**
 * 查询-远程接口异步请求
 */
final class QueryTask implements Runnable {
    final EcgOpenApiCore api;
    final String reportId;
    final EcgOpenApiCallback.QueryCallback callback;

    QueryTask(EcgOpenApiCore api, String reportId, EcgOpenApiCallback.QueryCallback queryCallback) {
        this.api = api;
        this.reportId = reportId;
        this.callback = queryCallback;
    }

    @Override
    public final void run() {
        RecordGetRequest recordGetRequest = new RecordGetRequest();
        QueryResponse queryResponse = new QueryResponse(new JsonFieldReader());
        recordGetRequest.recordId = this.reportId;
        try {
            api.httpClient.send(recordGetRequest, queryResponse);
            // The HTTP status is checked before isSuccess, so the body fields are never read for a
            // non-200 reply.
            if (queryResponse.getResponseCode() != 200) {
                EcgOpenApiCore.mainHandler.post(new QueryFailure10007Task(this));
            } else if (queryResponse.isSuccess()) {
                Report report = new Report();
                report.setReportId(queryResponse.getRecordId());
                report.setReplyTime(queryResponse.getReplyTime());
                report.setReplyContent(queryResponse.getReplyContent());
                // Record states 1, 2 and 3 map to not replied, replied and expired; any other
                // state leaves the status unset on the new Report.
                switch (queryResponse.getRecordState()) {
                    case 1:
                        report.setReportStatus(QueryErr.QUERY_NOT_REPLY);
                        break;
                    case 2:
                        report.setReportStatus(QueryErr.QUERY_REPLIED);
                        break;
                    case 3:
                        report.setReportStatus(QueryErr.QUERY_EXPIRED);
                        break;
                }
                EcgOpenApiCore.mainHandler.post(new QueryOkTask(this, report));
            } else {
                EcgOpenApiCore.mainHandler.post(new QueryFailedTask(this, queryResponse));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EcgOpenApiCore.mainHandler.post(new QueryFailure10008Task(this));
        }
    }
}
