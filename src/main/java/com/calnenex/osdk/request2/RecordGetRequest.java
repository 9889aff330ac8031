/*
 * Builds the query form for a single record, sending its id to the record get path.
 */
package com.calnenex.osdk.request2;

import java.util.LinkedHashMap;

/**
 * @description 查询简报请求类
 */
public final class RecordGetRequest extends BaseRequest {
    /**
     * 简报id
     */
    public String recordId = "";

    @Override
    public final LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Always sent, even as the empty default.
        params.put("record_id", recordId);
        return params;
    }

    @Override
    public final String getPath() {
        return "/sdk/record/get";
    }
}
