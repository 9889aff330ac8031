package com.calnenex.osdk.request2;

import com.calnenex.osdk.http.MultipartHttpClient;
import com.calnenex.osdk.request.HttpExecutor;
import com.calnenex.osdk.request.Response;

import java.io.File;
import java.util.LinkedHashMap;

public final class HttpRequestSender implements HttpExecutor {
    @Override
    public final Response execute(String host, LinkedHashMap<String, String> params, File file, LinkedHashMap<String, String> heads) throws Exception {
        return MultipartHttpClient.post(host, params, file, heads);
    }
}
