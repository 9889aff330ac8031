/*
 * Sets the static instance, then registers the WeChat API and initialises the ECG SDK in onCreate.
 * Static getters return null before that point.
 */
package com.pj.zd.base;

import android.app.Application;
import android.content.Context;

import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.pj.zd.common.ActivityPageManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class HaiBaoApplication extends Application {

    private static HaiBaoApplication instance;

    // 测试服务器
    public static boolean ISTEST = false;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // 微信
    public static IWXAPI api;

    public static HaiBaoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // Registration uses the same id the API was created with, before any other WeChat call.
        api.registerApp(WX_APP_ID);
        initOsdk();
    }

    public static Context getContext() {
        return instance;
    }

    // 退出应用：关闭所有页面
    public void exit() {
        // Finishes only the activities registered with ActivityPageManager.
        ActivityPageManager.getInstance().finishAllActivity();
    }

    // 心电sdk初始化
    private void initOsdk() {
        EcgOpenApiHelper.getInstance().initOsdk(this, "YOUR_OSDK_APP_ID", "YOUR_OSDK_APP_SECRET");
    }

    // 设备连接和断开回调
    public static void setConnectCallback(EcgOpenApiCallback.ConnectCallback connectCallback) {
        EcgOpenApiHelper.getInstance().setConnectCallback(connectCallback);
    }
}
