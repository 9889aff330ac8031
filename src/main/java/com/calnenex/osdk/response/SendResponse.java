/*
 * Holds the result of a report send: once the envelope is parsed, record id, reply content, state
 * and time are read from data, and getSendErr maps failure codes to send errors. Getters expose
 * the id, content and time.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.request.KeyValueResolver;

/**
 * @description 发送简报响应
 */
public final class SendResponse extends BaseResponse {
    private String recordId = "", replyTime = "", replyContent = "", recordState = "";

    public SendResponse(KeyValueResolver keyValueResolve) {
        super(keyValueResolve);
    }

    @Override
    public final void onResponse() {
        super.onResponse();
        if (isEmptyJson(data)) {
            return;
        }
        try {
            // An empty JSON array in data is skipped, which leaves all four fields as empty
            // strings.
            if (!"[]".equals(data)) {
                recordId = resolve("record_id", data);
                replyContent = resolve("reply_content", data);
                recordState = resolve("record_state", data);
                replyTime = resolve("reply_time", data);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final SendErr getSendErr() {
        ErrInfo errInfo = getErrInfo();
        if (null != errInfo) {
            return new SendErr(errInfo.getCode(), errInfo.getMsg());
        } else {
            // Codes 940 to 944 each map to a specific send error, so 943 gives
            // SEND_FILE_UPLOAD_FAIL; 920 and any other code, 200 included, fall to
            // SEND_REPORT_FAIL.
            switch (code) {
                case 940:
                    return new SendErr(SendErr.SEND_FILE_FORMAT_ERROR);
                case 941:
                    return new SendErr(SendErr.SEND_FILE_DURATION_LIMIT);
                case 942:
                    return new SendErr(SendErr.SEND_NOT_SUPPORT_READ_ECG);
                case 943:
                    return new SendErr(SendErr.SEND_FILE_UPLOAD_FAIL);
                case 944:
                    return new SendErr(SendErr.SEND_CREATE_REPORT_FAIL);
                case 920:
                default:
                    return new SendErr(SendErr.SEND_REPORT_FAIL);
            }
        }
    }

    public final String getRecordId() {
        return recordId;
    }

    public final String getReplyContent() {
        return replyContent;
    }

    public final String getReplyTime() {
        return replyTime;
    }
}
