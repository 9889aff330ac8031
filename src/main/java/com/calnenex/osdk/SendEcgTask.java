package com.calnenex.osdk;

import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.request2.SendRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.SendResponse;

import java.io.File;

final class SendEcgTask implements Runnable {
    final EcgOpenApiCore owner;
    final File file;
    final String startTime;
    final String sampleCount;
    final String checksum;
    final String deviceId;
    final boolean autoLogin;
    final String patientName;
    final String patientId;
    final String doctorId;
    final String remark;
    final EcgOpenApiCallback.SendCallback callback;

    SendEcgTask(EcgOpenApiCore owner, File file, String startTime, String sampleCount, String checksum,
                String deviceId, boolean autoLogin, String patientName, String patientId, String doctorId,
                String remark, EcgOpenApiCallback.SendCallback callback) {
        this.owner = owner;
        this.file = file;
        this.startTime = startTime;
        this.sampleCount = sampleCount;
        this.checksum = checksum;
        this.deviceId = deviceId;
        this.autoLogin = autoLogin;
        this.patientName = patientName;
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.remark = remark;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final SendResponse responseImpl = new SendResponse(new JsonFieldReader());
        final SendRequest postImpl = new SendRequest();
        postImpl.file = this.file;
        postImpl.userId = this.owner.userStore.getUserId();
        postImpl.fileStartTime = this.startTime;
        postImpl.fileTimeLong = this.sampleCount;
        postImpl.fileMd5 = this.checksum;
        postImpl.deviceSn = this.deviceId;
        postImpl.isTestReport = this.autoLogin;
        postImpl.userName = this.patientName;
        postImpl.userAge = this.patientId;
        postImpl.userSex = this.doctorId;
        postImpl.notifyUrl = this.remark;
        try {
            this.owner.httpClient.send(postImpl, responseImpl);
            if (responseImpl.getResponseCode() == 200) {

                final Report report = new Report();
                report.setReportId(responseImpl.getRecordId());
                report.setReplyTime(responseImpl.getReplyTime());
                report.setReplyContent(responseImpl.getReplyContent());

                if (responseImpl.isSuccess()) { // 上传成功
                    report.setReportStatus(50011);
                    EcgOpenApiCore.mainHandler.post(new ReportOkTask(this, report));
                } else {
                    int code = responseImpl.getCode();
                    if (code == 919) {
                        report.setReportStatus(50012);
                        EcgOpenApiCore.mainHandler.post(new ReportRejectedTask(this, report));
                    } else if (code == 915) {
                        report.setReportStatus(50013);
                        EcgOpenApiCore.mainHandler.post(new ReportBusyTask(this, report));
                    } else { // 上传失败
                        EcgOpenApiCore.mainHandler.post(new ApiSendFailedTask(this, responseImpl));
                    }
                }
            } else { // response code 不为200
                EcgOpenApiCore.mainHandler.post(new SendFailure10007Task(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EcgOpenApiCore.mainHandler.post(new SendFailure10008Task(this));
        }
    }
}
