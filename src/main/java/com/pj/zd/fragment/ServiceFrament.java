/*
 * Turns messages posted to mTestHandler into calls on the page in the base fragment's web view.
 * These cover success and failure callbacks, token and user info delivery, opening NewWebActivity
 * for asset pages and switching the bottom tab. It also tells the page when the fragment is hidden
 * or shown again by calling the page's onStop or onReStart functions from onHiddenChanged. All
 * page calls ignore the value the script returns.
 */
package com.pj.zd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.pj.zd.activity.HomeActivity;
import com.pj.zd.activity.NewWebActivity;
import com.pj.zd.base.BaseFragment;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.jsmodel.ActivityJump;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.tencent.smtt.sdk.ValueCallback;

public class ServiceFrament extends BaseFragment {
    public String title;
    public String mHomeUrl = "http://203.0.113.10/demo/mobile/";


    /**
     * Static, so it holds the context of whichever ServiceFrament ran initView last.
     */
    public static Context context;

    /**
     * Runs on the thread that constructs the fragment. Each case casts msg.obj to its own type,
     * and a mismatch throws ClassCastException. What values not listed only reach
     * super.handleMessage.
     */
    public Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.NET_Success:
                    toJsNetSuccess((ResponseModel) msg.obj);
                    break;
                case MessageType.NET_Failure:
                    toJsNetFailure((ResponseModel) msg.obj);
                    break;
                case MessageType.PAGE_ADJUSTMENT:
                    PageAdjustment((ActivityJump) msg.obj);
                    break;
                case MessageType.Get_BaseInfo:
                    GetBaseInfo();
                    break;
                case MessageType.GET_TOKEN:
                    // Uses toString instead of a cast, so any non-null object is accepted.
                    sendToken(msg.obj.toString());
                    break;
                case MessageType.SELECTTAB:
                    selectTab((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initData() {

    }

    public static ServiceFrament newInstance() {
        return new ServiceFrament();
    }

    @Override
    public void loadUrl() {
    }

    //Js与安卓交互方法(成功)
    public void toJsNetSuccess(ResponseModel data) {
        String functionName = data.getFunction();
        String resultData = data.getResult();
        // The result is appended without quotes and must already be a script expression: function
        // onList with result {"n":1} gives javascript:onList({"n":1}).
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(functionName);
        builder.append("(");
        builder.append(resultData);
        builder.append(")");
        mWebView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    //Js与安卓交互方法(失败)
    public void toJsNetFailure(ResponseModel data) {
        // The failure callback gets no arguments, so refunction onErr gives javascript:onErr().
        String functionName = data.getRefunction();
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(functionName);
        builder.append("(");
        builder.append(")");
        mWebView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }


    //推送数据到js
    public void pushData(String data) {
        // The data goes in raw as the argument of the page's pushData function.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("pushData");
        builder.append("(");
        builder.append(data);
        builder.append(")");
        mWebView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    //发送token到js
    public void sendToken(String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("sendToken");
        // The single quotes make the value a string literal: abc becomes
        // javascript:sendToken('abc' ).
        builder.append("('");
        builder.append(data);
        builder.append("' )");
        mWebView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }


    @Override
    public void bindEvent() {

    }

    @Override
    public void initView() {
        context = mContext;
    }

    //原生跳转
    public void PageAdjustment(ActivityJump ajump) {
        Gson gson = new Gson();
        String data = gson.toJson(ajump.getData());
        String url = "file:///android_asset/" + ajump.getUrl() + ".html";
        Intent intent = new Intent(mContext, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", ajump.getTitle());
        intent.putExtra("data", data);
        startActivityForResult(intent, 10020);
    }

    public void GetBaseInfo() {
        // If the stored user is null, Gson writes null and the page receives BaseInfo(null).
        String data = new Gson().toJson(UserInfoSP.getUser(mContext));
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("BaseInfo");
        builder.append("(");
        builder.append(data);
        builder.append(")");
        mWebView.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    //切换主页面
    private void selectTab(String data) {
        // Integer.valueOf throws NumberFormatException for text that is not a number; "0" selects
        // the first tab through the static HomeActivity.instense, which must already be set.
        int index = Integer.valueOf(data).intValue();
        HomeActivity.instense.bottomNavigationBar.selectTab(index);
    }

    /**
     * Called when the fragment is hidden or shown, such as on a tab switch that uses hide and show
     * rather than replace.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden already reflects the new state here, so it matches the hidden argument.
        if (this.isHidden()) {
            // Hiding calls the page's onStop(); showing again calls onReStart(). The page must
            // define both functions for these calls to do anything.
            mWebView.evaluateJavascript("javascript:onStop()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            mWebView.evaluateJavascript("javascript:onReStart()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }
}
