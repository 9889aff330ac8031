/*
 * Uploads one ECG file on a worker thread and maps the server's answer onto the send callback,
 * posting every result to the main thread. An HTTP 200 reply yields a Report that carries the
 * record id and any reply. The success flag and the codes 919 and 915 all end in sendOk with
 * different statuses, and any other code becomes a send failure built from the response. A non-200
 * reply and a thrown exception each get their own fixed failure task.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.request2.SendRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.SendResponse;

import java.io.File;

final class SendEcgTask implements Runnable {
    final EcgOpenApiCore owner;
    final File file;
    final String startTime;
    final String duration;
    final String checksum;
    final String deviceId;
    final boolean isTestReport;
    final String userName;
    final String userAge;
    final String userSex;
    final String notifyUrl;
    final EcgOpenApiCallback.SendCallback callback;

    SendEcgTask(EcgOpenApiCore owner, File file, String startTime, String duration, String checksum,
                String deviceId, boolean isTestReport, String userName, String userAge, String userSex,
                String notifyUrl, EcgOpenApiCallback.SendCallback callback) {
        this.owner = owner;
        this.file = file;
        this.startTime = startTime;
        this.duration = duration;
        this.checksum = checksum;
        this.deviceId = deviceId;
        this.isTestReport = isTestReport;
        this.userName = userName;
        this.userAge = userAge;
        this.userSex = userSex;
        this.notifyUrl = notifyUrl;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final SendResponse responseImpl = new SendResponse(new JsonFieldReader());
        final SendRequest postImpl = new SendRequest();
        postImpl.file = this.file;
        // The user id is read when the thread runs, not when sendEcgData was called, so it
        // reflects the login state at upload time.
        postImpl.userId = this.owner.userStore.getUserId();
        postImpl.fileStartTime = this.startTime;
        postImpl.fileTimeLong = this.duration;
        postImpl.fileMd5 = this.checksum;
        postImpl.deviceSn = this.deviceId;
        postImpl.isTestReport = this.isTestReport;
        postImpl.userName = this.userName;
        postImpl.userAge = this.userAge;
        postImpl.userSex = this.userSex;
        postImpl.notifyUrl = this.notifyUrl;
        try {
            this.owner.httpClient.send(postImpl, responseImpl);
            if (responseImpl.getResponseCode() == 200) {

                // The report fields are filled before the success check, so every sendOk path
                // delivers the same record id and reply data.
                final Report report = new Report();
                report.setReportId(responseImpl.getRecordId());
                report.setReplyTime(responseImpl.getReplyTime());
                report.setReplyContent(responseImpl.getReplyContent());

                if (responseImpl.isSuccess()) { // 上传成功
                    report.setReportStatus(SendErr.SEND_SUCCESS);
                    EcgOpenApiCore.mainHandler.post(new ReportOkTask(this, report));
                } else {
                    int code = responseImpl.getCode();
                    // 919 and 915 are not failures here: each still ends in sendOk, with status
                    // SEND_NOT_REPLY or SEND_REPLIED respectively.
                    if (code == 919) {
                        report.setReportStatus(SendErr.SEND_NOT_REPLY);
                        EcgOpenApiCore.mainHandler.post(new ReportNotRepliedTask(this, report));
                    } else if (code == 915) {
                        report.setReportStatus(SendErr.SEND_REPLIED);
                        EcgOpenApiCore.mainHandler.post(new ReportRepliedTask(this, report));
                    } else { // 上传失败
                        EcgOpenApiCore.mainHandler.post(new ApiSendFailedTask(this, responseImpl));
                    }
                }
            } else { // response code 不为200
                // Any non-200 HTTP status goes to SendFailure10007Task, a path separate from the
                // exception case below.
                EcgOpenApiCore.mainHandler.post(new SendFailure10007Task(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EcgOpenApiCore.mainHandler.post(new SendFailure10008Task(this));
        }
    }
}
