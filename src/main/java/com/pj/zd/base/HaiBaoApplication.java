package com.pj.zd.base;

import android.app.Application;

import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;

public class HaiBaoApplication extends Application {

    private static HaiBaoApplication instance;

    public static HaiBaoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initOsdk();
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
