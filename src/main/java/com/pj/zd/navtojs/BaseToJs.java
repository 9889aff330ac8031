/*
 * Bridge object exposed to a WebView page: each @JavascriptInterface method takes a JSON string
 * from the page, parses it with a default Gson into a jsmodel object, and hands the outcome to the
 * Handler given to setmHandler as a Message whose what tag names the event. None of the methods
 * returns anything to the page. PostRequest and GetRequest start an asynchronous request through
 * NetUtils and post NET_Success with the response body, or NET_Failure, from the callback. All
 * methods that post share that one Handler, so it must be set before the page calls them.
 */
package com.pj.zd.navtojs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.message.MessageType;
import com.pj.zd.navtojs.jsmodel.ActivityJump;
import com.pj.zd.navtojs.jsmodel.GetModel;
import com.pj.zd.navtojs.jsmodel.PostModel;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.pj.zd.detection.JsonUtils;
import com.pj.zd.utils.NetUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BaseToJs {
    public Activity activity = null;
    Context mContext;
    /**
     * Every message from this bridge is queued here, so work started on the thread the page calls
     * from is carried over to the handler's looper thread.
     */
    private Handler mHandler;

    public BaseToJs(Context mContext) {
        this.mContext = mContext;
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    //设置右边按钮
    @JavascriptInterface
    public void SetRightBtn(String function) {
    }

    /**
     * Reads the token from UserInfoSP on the calling thread and posts it as the payload with what
     * GET_TOKEN.
     */
    @JavascriptInterface
    public void GetToken() {
        Message message = new Message();
        message.obj = UserInfoSP.getUser(mContext).getToken();
        message.what = MessageType.GET_TOKEN;
        mHandler.sendMessage(message);
    }

    //页面跳转
    @JavascriptInterface
    public void PageAdjustment(String data) {
        Gson gson = new Gson();
        // The parsed ActivityJump itself becomes the payload; this method does not check its
        // content.
        ActivityJump activityJump = gson.fromJson(data, ActivityJump.class);

        Message message = new Message();
        message.obj = activityJump;
        message.what = MessageType.PAGE_ADJUSTMENT;
        mHandler.sendMessage(message);
    }

    //页面跳转的另一种跳转
    @JavascriptInterface
    public void PageAdjustmentLast(String data) {
        Gson gson = new Gson();
        ActivityJump activityJump = gson.fromJson(data, ActivityJump.class);

        Message message = new Message();
        message.obj = activityJump;
        // Same parsing and payload as PageAdjustment; only the what tag differs, so the handler
        // decides how the two jumps differ.
        message.what = MessageType.PAGE_AdjustmentLast;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void PostRequest(String data) {
        Gson gson = new Gson();
        final PostModel jsonObject = gson.fromJson(data, PostModel.class);

        // postdata was read into an Object field, so Gson holds it as a map and is turned back
        // into JSON text here; numbers come back as Double, so {"age":5} is sent on as
        // {"age":5.0}.
        String postData = gson.toJson(jsonObject.getPostdata());
        Map<String, String> map = JsonUtils.getMap(postData);

        // The address is url and methodname joined with no separator, so "base/" plus "Login"
        // gives "base/Login"; url must end with its own slash if one is needed.
        NetUtils.getInstance().postDataAsynToNet(jsonObject.getUrl() + jsonObject.getMethodname(),
            map, new NetUtils.MyNetCall() {
                @Override public void success(Call call, Response response)
                    throws IOException {
                    // string() reads the whole body and closes it, so the body cannot be read a
                    // second time.
                    String json = response.body().string();

                    ResponseModel responseModel = new ResponseModel();
                    // Both names from the request are copied so the handler can tie the result
                    // back to the page's call.
                    responseModel.setRefunction(jsonObject.getRefunction());
                    responseModel.setFunction(jsonObject.getFunction());
                    responseModel.setResult(json);

                    Message message = new Message();
                    message.obj = responseModel;
                    message.what = MessageType.NET_Success;
                    mHandler.sendMessage(message);
                }

                // On failure only refunction is set; function and result stay unset and the
                // exception is not passed on.
                @Override public void failed(Call call, IOException e) {
                    ResponseModel responseModel = new ResponseModel();
                    responseModel.setRefunction(jsonObject.getRefunction());

                    Message message = new Message();
                    message.what = MessageType.NET_Failure;
                    message.obj = responseModel;
                    mHandler.sendMessage(message);

                }
            });
    }

    //get 请求
    @JavascriptInterface
    public void GetRequest(String data) {
        Gson gson = new Gson();
        // Parsed like PostRequest, but no body is sent; only the joined url plus methodname
        // address is requested.
        final GetModel jsonObject = gson.fromJson(data, GetModel.class);

        NetUtils.getInstance().getDataAsynFromNet(jsonObject.getUrl() + jsonObject.getMethodname(),
            new NetUtils.MyNetCall() {
                @Override public void success(Call call, Response response)
                    throws IOException {
                    String json = response.body().string();

                    Message message = new Message();

                    ResponseModel responseModel = new ResponseModel();
                    // Unlike PostRequest, success here sets only function, not refunction.
                    responseModel.setFunction(jsonObject.getFunction());
                    responseModel.setResult(json);

                    message.obj = responseModel;
                    message.what = MessageType.NET_Success;
                    mHandler.sendMessage(message);
                }

                @Override public void failed(Call call, IOException e) {

                    ResponseModel responseModel = new ResponseModel();
                    // Failure sets only refunction, the same shape as PostRequest's failure
                    // message.
                    responseModel.setRefunction(jsonObject.getRefunction());

                    Message message = new Message();
                    message.what = MessageType.NET_Failure;
                    message.obj = responseModel;
                    mHandler.sendMessage(message);

                }
            });
    }
}
