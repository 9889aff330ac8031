/*
 * Holds the result of a follow-up reply: it reads record id, reply content, reply time and record
 * state as strings from data, and getReplyErr maps failed codes to reply errors.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.request.KeyValueResolver;

/**
 * @description 复诊响应
 */
public final class ReplyResponse extends BaseResponse {
    private String recordId = "", replyContent = "", replyTime = "", recordState = "";

    public ReplyResponse(KeyValueResolver keyValueResolve) {
        super(keyValueResolve);
    }

    @Override
    public final void onResponse() {
        super.onResponse();
        if (isEmptyJson(data)) {
            return;
        }
        // Any exception is printed; fields assigned before it keep their new values and the rest
        // keep their old ones.
        try {
            recordId = resolve("record_id", data);
            replyContent = resolve("reply_content", data);
            replyTime = resolve("reply_time", data);
            recordState = resolve("record_state", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the shared errors, 923 means expired, 925 means cannot reply and 917 means no report;
     * 924 and every other code, 200 included, fall to REPLY_FAILED.
     */
    public final ReplyErr getReplyErr() {
        ErrInfo errInfo = getErrInfo();
        if (errInfo != null) {
            return new ReplyErr(errInfo.getCode(), errInfo.getMsg());
        }
        switch (code) {
            case 923:
                return new ReplyErr(ReplyErr.REPLY_EXPIRED);
            case 924:
                return new ReplyErr(ReplyErr.REPLY_FAILED);
            case 925:
                return new ReplyErr(ReplyErr.REPLY_CAN_NOT_REPLY);
            case 917:
                return new ReplyErr(ReplyErr.REPLY_NO_REPORT);
            default:
                return new ReplyErr(ReplyErr.REPLY_FAILED);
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
}
