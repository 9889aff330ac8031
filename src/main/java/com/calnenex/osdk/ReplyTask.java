/*
 * Sends one reply to a report: it fills a ReplyRequest with the report id and reply text, sends it
 * through the core's httpClient into a ReplyResponse, and posts a callback Runnable through
 * EcgOpenApiCore.mainHandler. A non-200 status posts ReplyFailure10007Task and stops. A success
 * posts ReplyOkTask. Code 918 posts ReplyStatusOkTask. Any other body posts ReplyFailedTask. An
 * exception posts ReplyFailure10008Task.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.request2.ReplyRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.ReplyResponse;

/**
 * 回复-远程接口异步请求
 */
final class ReplyTask implements Runnable {
    final EcgOpenApiCore api;
    final String reportId;
    final String replyContent;
    final EcgOpenApiCallback.ReplyCallback callback;

    ReplyTask(EcgOpenApiCore api, String reportId, String replyContent, EcgOpenApiCallback.ReplyCallback replyCallback) {
        this.api = api;
        this.reportId = reportId;
        this.replyContent = replyContent;
        this.callback = replyCallback;
    }

    @Override
    public final void run() {
        ReplyRequest replyRequest = new ReplyRequest();
        ReplyResponse replyResponse = new ReplyResponse(new JsonFieldReader());
        replyRequest.recordId = this.reportId;
        replyRequest.replyContent = this.replyContent;
        try {
            api.httpClient.send(replyRequest, replyResponse);
            if (replyResponse.getResponseCode() != 200) {
                EcgOpenApiCore.mainHandler.post(new ReplyFailure10007Task(this));
                // Returning here means a non-200 reply never builds a Report or reaches the code
                // checks below.
                return;
            }
            // The Report is filled before the branches so the success case and the 918 case both
            // carry the returned id, time and content.
            Report report = new Report();
            report.setReportId(replyResponse.getRecordId());
            report.setReplyTime(replyResponse.getReplyTime());
            report.setReplyContent(replyResponse.getReplyContent());
            if (replyResponse.isSuccess()) {
                report.setReportStatus(ReplyErr.REPLY_SUCCESS);
                EcgOpenApiCore.mainHandler.post(new ReplyOkTask(this, report));
            } else if (replyResponse.getCode() == 918) {
                report.setReportStatus(ReplyErr.REPLY_REPLIED);
                EcgOpenApiCore.mainHandler.post(new ReplyStatusOkTask(this, report));
            } else {
                EcgOpenApiCore.mainHandler.post(new ReplyFailedTask(this, replyResponse));
            }
        } catch (Exception e) {
            // Failures while sending or reading the response are turned into the 10008 callback
            // rather than propagating out of run.
            e.printStackTrace();
            EcgOpenApiCore.mainHandler.post(new ReplyFailure10008Task(this));
        }
    }
}
