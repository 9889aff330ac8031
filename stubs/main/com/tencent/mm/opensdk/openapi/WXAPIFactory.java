// Stand-in for the WeChat open SDK and the WeChat app (served only as an .aar; a share and payment service): records what is sent to it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Whether the WeChat app is on the device: not unless a test's own call says so. */
    public static boolean wxAppInstalled = false;
    /** What the app sent to WeChat, oldest first. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                return wxAppInstalled && registeredAppId != null;
            }
        };
    }
}
