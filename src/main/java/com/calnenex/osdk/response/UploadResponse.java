/*
 * Holds the upload result, carrying only the shared envelope fields parsed by the base response
 * and no upload-specific data.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.request.KeyValueResolver;

/**
 * @description 上传响应
 */
public final class UploadResponse extends BaseResponse {
    public UploadResponse(KeyValueResolver keyValueResolve) {
        super(keyValueResolve);
    }
}
