/*
 * Sends each request as a multipart POST by passing the URL, form params, optional file and
 * headers straight to the multipart client.
 */
package com.calnenex.osdk.request2;

import com.calnenex.osdk.http.MultipartHttpClient;
import com.calnenex.osdk.request.HttpExecutor;
import com.calnenex.osdk.request.Response;

import java.io.File;
import java.util.LinkedHashMap;

public final class HttpRequestSender implements HttpExecutor {
    @Override
    public final Response execute(String url, LinkedHashMap<String, String> params, File file, LinkedHashMap<String, String> headers) throws Exception {
        return MultipartHttpClient.post(url, params, file, headers);
    }
}
