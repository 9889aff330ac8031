/*
 * Fragment base whose view is a full-size X5WebView in a FrameLayout. Subclasses supply the four
 * hooks, and the WebView is destroyed with the view.
 */
package com.pj.zd.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pj.zd.utils.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 首页Tab基类：一个X5 WebView，依次调用 initView、initData、loadUrl、bindEvent
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    public X5WebView mWebView;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before the hooks run, because subclasses use it while building the
        // view.
        mContext = getActivity();
        FrameLayout layout = new FrameLayout(mContext);
        mWebView = new X5WebView(mContext, null);
        layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // Returning false lets the WebView load every navigated URL itself instead of
                // handing it off.
                return false;
            }
        });
        // The hooks run inside onCreateView, before the layout is returned, so getView() is still
        // null during them.
        initView();
        initData();
        loadUrl();
        bindEvent();
        return layout;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The null check covers a view-destroy that happens without onCreateView having built
            // the WebView.
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void loadUrl();

    protected abstract void bindEvent();
}
