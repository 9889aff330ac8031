/*
 * Hosts a web view that loads a bundled page and gives page scripts a bridge object named
 * "native". The page's requests come back as messages on mTestHandler. Its branches either call a
 * JavaScript function in the page with a result, token, user info or chat item, or act natively by
 * opening a new web activity or switching the home screen's bottom tab. A receiver registered in
 * initView and removed in onDestroyView turns chat broadcasts into JSON and pushes them to the
 * page.
 */
package com.pj.zd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.pj.zd.activity.HomeActivity;
import com.pj.zd.activity.NewWebActivity;
import com.pj.zd.base.BaseFragment;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.AndroidtoJs;
import com.pj.zd.navtojs.jsmodel.ActivityJump;
import com.pj.zd.navtojs.jsmodel.ChatHtmlModel;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.pj.zd.utils.TimeUtils;
import com.tencent.smtt.sdk.ValueCallback;

public class webFragment extends BaseFragment {
    /**
     * Asset URL that loadUrl opens; being public, it can be replaced before loadUrl runs to show a
     * different bundled page.
     */
    public String mHomeUrl = "file:///android_asset/new/html/consult/consultList.html";
    /**
     * Static, so all instances share it; each initView overwrites it with that fragment's context.
     */
    public static Context context;
    private BroadcastReceiver mBroadcastReceiver;
    public String title;

    public static webFragment newInstance() {
        return new webFragment();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so every branch, including the WebView calls, runs on that thread whichever thread
     * sent the message. Each case casts msg.obj to the type its branch expects, so a sender with
     * the wrong payload type causes a ClassCastException; unlisted codes are ignored.
     */
    public Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageType.NET_Success:
                    //参数网络请求成功
                    toJsNetSuccess((ResponseModel) msg.obj);
                    break;
                case MessageType.NET_Failure:
                    //参数网络请求失败
                    toJsNetFailure((ResponseModel) msg.obj);
                    break;
                case MessageType.PAGE_ADJUSTMENT:
                    //参数页面跳转
                    PageAdjustment((ActivityJump) msg.obj);
                    break;
                case MessageType.SELECTTAB:
                    //切换底部nav
                    selectTab((String) msg.obj);
                    break;
                case MessageType.Get_BaseInfo:
                    GetBaseInfo();
                    break;
                case MessageType.GET_TOKEN:
                    sendToken(msg.obj.toString());
                    break;
                // This code is matched as a literal rather than a MessageType constant, and its
                // payload is turned into a string and passed on as ready-made JSON.
                case 305273126:
                    //推送聊天消息
                    sendChat(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Inserts jsonData verbatim as the argument of the page's newChat function, so it must already
     * be a JavaScript expression such as a JSON object; the callback discards the returned value.
     */
    public void sendChat(String jsonData) {
        mWebView.evaluateJavascript("javascript:newChat(" + jsonData + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Same pattern as sendChat but calls selfsMessage; the receiver uses it for the out action.
     */
    public void selfsMessage(String jsonData) {
        mWebView.evaluateJavascript("javascript:selfsMessage(" + jsonData + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Builds the call from the model: with function "showList" and result {"n":2} the script is
     * javascript:showList({"n":2}). The result goes in unquoted, so it must be a JavaScript
     * literal.
     */
    public void toJsNetSuccess(ResponseModel model) {
        mWebView.evaluateJavascript("javascript:" + model.getFunction() + "(" + model.getResult() + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Calls the model's refunction with no arguments; the result field plays no part on failure.
     */
    public void toJsNetFailure(ResponseModel model) {
        mWebView.evaluateJavascript("javascript:" + model.getRefunction() + "()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void pushData(String jsonData) {
        mWebView.evaluateJavascript("javascript:pushData(" + jsonData + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Unlike the other calls, the token is wrapped in single quotes, so the page receives it as a
     * string literal rather than an expression.
     */
    public void sendToken(String token) {
        mWebView.evaluateJavascript("javascript:sendToken('" + token + "' )", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Registers the chat receiver for the newmessage and out actions; this registration must be
     * balanced by the unregister in onDestroyView.
     */
    @Override
    public void initView() {
        context = mContext;
        mBroadcastReceiver = new XmppChatReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter
                .addAction("com.jinhuaze.hearthealth.newmessage");
        myIntentFilter
                .addAction("com.jinhuaze.hearthealth.out");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // depends on initView having run for the same view.
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void loadUrl() {
        // The bridge gets mTestHandler and is added before loadUrl, so the page can reach the
        // "native" object as soon as its scripts run.
        AndroidtoJs androidtoJs = new AndroidtoJs(getActivity(), getActivity().getWindow());
        androidtoJs.setmHandler(mTestHandler);
        mWebView.addJavascriptInterface(androidtoJs, "native");
        mWebView.loadUrl(mHomeUrl);
    }

    public void PageAdjustment(ActivityJump data) {
        String jsonss = new Gson().toJson(data.getData());
        String url = "file:///android_asset/" + data.getUrl() + ".html";
        Intent intent = new Intent(mContext, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", data.getTitle());
        intent.putExtra("data", jsonss);
        startActivityForResult(intent, 10020);
    }

    /**
     * Serialises the stored user from UserInfoSP with Gson and passes it to the page's BaseInfo
     * function; Gson turns a null user into null.
     */
    public void GetBaseInfo() {
        String json = new Gson().toJson(UserInfoSP.getUser(mContext));
        mWebView.evaluateJavascript("javascript:BaseInfo(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Integer.valueOf parses the index as a decimal integer, so a non-numeric string throws
     * NumberFormatException; the tab is selected on the bar reached through HomeActivity's static
     * instense field.
     */
    private void selectTab(String index) {
        HomeActivity.instense.bottomNavigationBar.selectTab(Integer.valueOf(index));
    }

    @Override
    public void bindEvent() {
    }


    /**
     * Inner, non-static class, so it can call sendChat and selfsMessage on the enclosing fragment.
     */
    public class XmppChatReceiver extends BroadcastReceiver {
        private static final String TAG = "XmppInComingReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.e(TAG, action);
            switch (action) {
                case "com.jinhuaze.hearthealth.newmessage":
                    String chatuser = intent.getStringExtra("b_from");
                    String chatmsg = intent.getStringExtra("b_body");
                    String chattime = intent.getStringExtra("b_time");
                    // Both branches read the type from the extras and call toString on it, so each
                    // broadcast must carry a b_type extra or a NullPointerException follows.
                    org.jivesoftware.smack.packet.Message.Type type = (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");
                    ChatHtmlModel chatModel = new ChatHtmlModel();
                    chatModel.setBody(chatmsg);
                    chatModel.setFormid(chatuser);
                    chatModel.setType(type.toString());
                    chatModel.setStarttime(chattime);
                    String json = new Gson().toJson(chatModel);
                    sendChat(json);
                    break;
                case "com.jinhuaze.hearthealth.out":
                    String mychat = intent.getStringExtra("b_to");
                    String chatbody = intent.getStringExtra("b_body");
                    org.jivesoftware.smack.packet.Message.Type type2 = (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");
                    ChatHtmlModel model = new ChatHtmlModel();
                    model.setBody(chatbody);
                    model.setFormid(mychat);
                    model.setType(type2.toString());
                    // The out action carries no time extra, so the current time from TimeUtils is
                    // used as a string, whereas incoming messages take b_time.
                    model.setStarttime(String.valueOf(TimeUtils.getCurrentTimeInLong()));
                    String temp = new Gson().toJson(model);
                    selfsMessage(temp);
                    break;
            }
        }
    }
}
