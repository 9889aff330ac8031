/*
 * Builds the follow-up form that sends a record id and reply text to the record reply path.
 */
package com.calnenex.osdk.request2;

import java.util.LinkedHashMap;

/**
 * @description 复诊请求
 *
 */
public final class ReplyRequest extends BaseRequest {
    /**
     * 报告id
     */
    public String recordId = "";
    /**
     * 复诊内容
     */
    public String replyContent = "";

    @Override
    public final LinkedHashMap<String, String> getParams() {
        // Both keys are always present; fields left unset go out as empty strings.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("record_id", recordId);
        params.put("reply_content", replyContent);
        return params;
    }

    @Override
    public final String getPath() {
        return "/sdk/record/reply";
    }
}
