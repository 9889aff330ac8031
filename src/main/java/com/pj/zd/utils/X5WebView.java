/*
 * A WebView running on the Tencent X5 engine, with its settings fixed once in the constructor that
 * layout inflation uses.
 */
package com.pj.zd.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核WebView：可打开本地页面（其脚本不可读别的文件）、用DOM存储、运行JS
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebSettings webSetting = getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        // With universal access off, scripts on file pages also cannot reach network origins.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
    }
}
