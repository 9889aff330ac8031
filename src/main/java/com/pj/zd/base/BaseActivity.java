/*
 * Sets up a portrait, title-less web page screen, registers it with ActivityPageManager, and
 * builds its X5WebView shortly after onCreate through a delayed handler message. Subclasses fill
 * in the four hooks; mWebView stays null until that message runs, so subclasses must not touch it
 * in onCreate.
 */
package com.pj.zd.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pj.zd.R;
import com.pj.zd.common.ActivityPageManager;
import com.pj.zd.utils.StatusBarUtil;
import com.pj.zd.utils.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页Activity基类：建立X5 WebView，依次调用 initView、initData、loadUrl，页面加载完成后调用 pageFinished
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final int MSG_INIT_UI = 1;

    public X5WebView mWebView;
    public ViewGroup mViewParent;

    /**
     * Runs init() when MSG_INIT_UI arrives, about 10 ms after onCreate posts it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_UI) {
                init();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        setContentView(R.layout.activity_hweb);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The layout style helper runs only below API 23; the light status bar call runs on every
        // version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            StatusBarUtil.setStatusBarLayoutStyle(this, true);
        StatusBarUtil.setStatusBarLightMode(this);
        mViewParent = findViewById(R.id.NewXwebView);
        ActivityPageManager.getInstance().addActivity(this);
        mBaseHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // Returning false lets the web view load every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                // Each finished page load, not only the first, calls pageFinished.
                super.onPageFinished(view, url);
                pageFinished();
            }
        });
        // The web view is already attached and has its client here, so initView and initData can
        // configure it before loadUrl starts loading.
        initView();
        initData();
        loadUrl();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending message keeps init() from running on a destroyed activity.
        mBaseHandler.removeCallbacksAndMessages(null);
        ActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadUrl();

    protected abstract void pageFinished();
}
