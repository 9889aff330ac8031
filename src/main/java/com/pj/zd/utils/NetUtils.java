/*
 * One shared OkHttp client sends asynchronous GET requests and form POST requests, each reporting
 * to a MyNetCall. Both request builders go through enqueue, which turns unsuccessful responses
 * into failed calls and hands successful ones to success. The callbacks run on OkHttp's background
 * threads, not on the main thread.
 */
package com.pj.zd.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp异步网络请求
 */
public class NetUtils {
    private static NetUtils netUtils;
    /**
     * A single client for all calls shares its connection pool and threads. The 10 s connect and
     * 20 s read timeouts apply to every request.
     */
    private final OkHttpClient client;

    private NetUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized ensures the lazy creation happens once, even when several threads make the
     * first call together.
     */
    public static synchronized NetUtils getInstance() {
        if (netUtils == null) {
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    //get异步请求
    public void getDataAsynFromNet(String url, final MyNetCall myNetCall) {
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, myNetCall);
    }

    //post异步请求，表单提交
    public void postDataAsynToNet(String url, Map<String, String> bodyParams, final MyNetCall myNetCall) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // A null map posts an empty form body.
        if (bodyParams != null) {
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(formBodyBuilder.build()).build();
        enqueue(request, myNetCall);
    }

    private void enqueue(Request request, final MyNetCall myNetCall) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200-299. A 404, for example, closes the response and
                // calls failed with "HTTP 404".
                if (!response.isSuccessful()) {
                    response.close();
                    myNetCall.failed(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The response is still open here; success must read and close its body.
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
