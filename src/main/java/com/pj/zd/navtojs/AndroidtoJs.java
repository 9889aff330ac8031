/*
 * Bridges JavaScript running in a WebView to native Android code. Most @JavascriptInterface
 * methods parse their JSON argument with Gson into a model object and post it as a Message, tagged
 * with a MessageType code, to the Handler given through setmHandler; that Handler's owner does the
 * actual work. Other methods answer the page synchronously with a string: screen metrics,
 * Bluetooth state, cached preference values or the push device id. PostRequest and GetRequest run
 * HTTP calls through NetUtils asynchronously and post the outcome back through the same Handler as
 * a ResponseModel. A few methods act directly: they write SharedPreferences, send a broadcast or
 * stop the chat service.
 */
package com.pj.zd.navtojs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.message.MessageType;
import com.pj.zd.model.UpdateBean;
import com.pj.zd.model.User;
import com.pj.zd.model.pxModel;
import com.pj.zd.navtojs.jsmodel.ActivityJump;
import com.pj.zd.navtojs.jsmodel.BannerJump;
import com.pj.zd.navtojs.jsmodel.CallPage;
import com.pj.zd.navtojs.jsmodel.ChatHtmlModel;
import com.pj.zd.navtojs.jsmodel.ConnectDevice;
import com.pj.zd.navtojs.jsmodel.EcgModel;
import com.pj.zd.navtojs.jsmodel.EndTesting;
import com.pj.zd.navtojs.jsmodel.GetModel;
import com.pj.zd.navtojs.jsmodel.HchatModel;
import com.pj.zd.navtojs.jsmodel.PostModel;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.pj.zd.navtojs.jsmodel.SearchDevice;
import com.pj.zd.navtojs.jsmodel.SendMessage;
import com.pj.zd.navtojs.jsmodel.StartTesting;
import com.pj.zd.navtojs.jsmodel.ecgDetail;
import com.pj.zd.navtojs.jsmodel.wxmodel;
import com.pj.zd.service.ChatService;
import com.pj.zd.detection.JsonUtils;
import com.pj.zd.utils.NetUtils;
import com.pj.zd.utils.NotchScreenTool;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds the Context used for preferences, resources and system services, and the Window, which is
 * read only when looking up the display cutout on Android 9 and later.
 */
public class AndroidtoJs {
    public Activity activity = null;
    /**
     * Every posting method calls sendMessage on this Handler, so it must be set before the page
     * calls any of them; while it is still null those calls throw NullPointerException.
     */
    private Handler mHandler;
    Context mContext;
    Window window;
    public AndroidtoJs(Context mContext, Window window) {
        this.mContext = mContext;
        this.window = window;

    }
    //设置handler 通过handler将原始型数据发送
    public void setmHandler(Handler mHandler) {
        // The WebView calls the interface methods on its own thread rather than the UI thread, so
        // routing work through this Handler moves it onto the Handler's looper thread.
        this.mHandler = mHandler;
    }

    //以下方法提供给后台做交互使用
    @JavascriptInterface
    public void GetToken()
    {
        // The token of the stored user goes out as msg.obj, so the receiver gets a plain token
        // string rather than the whole user object.
        Message msg = new Message();
        msg.obj= UserInfoSP.getUser(mContext).getToken();
        msg.what=MessageType.GET_TOKEN;
        mHandler.sendMessage(msg);

    }
    @JavascriptInterface
    public void PageAdjustment(String page)
    {
        Gson gson=new Gson();
        // PageAdjustment and PageAdjustmentLast parse the same ActivityJump model; only the
        // MessageType code differs, which leaves the choice of navigation to the receiver.
        ActivityJump aj=gson.fromJson(page,ActivityJump.class);
        Message msg = new Message();
        msg.obj=aj;
        msg.what=MessageType.PAGE_ADJUSTMENT;
        mHandler.sendMessage(msg);

    }
    @JavascriptInterface
    public void PageAdjustmentLast(String page)
    {
        Gson gson=new Gson();
        ActivityJump aj=gson.fromJson(page,ActivityJump.class);
        Message msg = new Message();
        msg.obj=aj;
        msg.what=MessageType.PAGE_AdjustmentLast;
        mHandler.sendMessage(msg);

    }
    //提交请求
    @JavascriptInterface
    public void PostRequest(String postmodel ) {
        Gson gson = new Gson();
        // Declared final so the callbacks below can read refunction and function after the request
        // has finished.
        final PostModel jsonObject= gson.fromJson(postmodel, PostModel.class);
        // The postdata part is turned back into JSON and then into a Map through JsonUtils, so any
        // nested object the page sends becomes form parameters for NetUtils.
        Map params = JsonUtils.getMap(gson.toJson(jsonObject.getPostdata()));
        // The endpoint is a plain concatenation with no separator added. For example, url
        // "base/api/" and methodname "Login" give "base/api/Login", so the page must supply any
        // slash itself.
        String url = jsonObject.getUrl() + jsonObject.getMethodname();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read into a String once, inside the callback; a response body can
                // only be consumed once.
                String result = response.body().string();

                // On success the page's callback names and the raw response text travel together,
                // so the receiver can hand the result to the right JavaScript function.
                ResponseModel info=new ResponseModel();
                info.setRefunction(jsonObject.getRefunction());
                info.setFunction(jsonObject.getFunction());
                info.setResult(result);
                Message msg = new Message();
                msg.obj=info;
                msg.what=MessageType.NET_Success;
                mHandler.sendMessage(msg);
            }

            @Override
            public void failed(Call call, IOException e) {
                // The failure message carries only refunction; the IOException itself is not
                // passed on, so the receiver learns only that the call failed.
                ResponseModel info=new ResponseModel();
                info.setRefunction(jsonObject.getRefunction());
                Message msg = new Message();
                msg.what=MessageType.NET_Failure;
                msg.obj=info;
                mHandler.sendMessage(msg);

            }
        });
    }
    //get请求
    @JavascriptInterface
    public void GetRequest(String getmodel)
    {
        Gson gson=new Gson();
        // Works like PostRequest without a body: the URL is built the same way, and NetUtils
        // reports back through the same pair of callbacks.
        final GetModel gm=gson.fromJson(getmodel,GetModel.class);
        String url = gm.getUrl() + gm.getMethodname();
        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message msg = new Message();
                // On success only function and the raw result are set here.
                ResponseModel info=new ResponseModel();
                info.setFunction(gm.getFunction());
                info.setResult(result);

                msg.obj=info;
                msg.what = MessageType.NET_Success;
                mHandler.sendMessage(msg);
            }

            @Override
            public void failed(Call call, IOException e) {
                // On failure only refunction is set, mirroring the failure path of PostRequest.
                ResponseModel info=new ResponseModel();
                info.setRefunction(gm.getRefunction());
                Message msg = new Message();
                msg.what=MessageType.NET_Failure;
                msg.obj=info;
                mHandler.sendMessage(msg);

            }
        });
    }
    @JavascriptInterface
    public void BackLastPage()
    {
        Message msg = new Message();
        msg.what=MessageType.BACK_LastPage;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void ClearButton()
    {
        Message msg = new Message();
        msg.what=MessageType.CLEAR_Button;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void CallNativePage(String json)
    {
        Gson gson = new Gson();
        CallPage cp = gson.fromJson(json,CallPage.class);
        // The generic data field is serialized back to JSON so each case can parse it again into
        // the model type that its screen expects.
        String dataJsonStr = gson.toJson(cp.getData());
        Message msg;
        // The switch matches callname exactly and is case-sensitive, so an unknown name posts
        // nothing at all, and a null callname makes the String switch throw NullPointerException.
        switch (cp.getCallname())
        {
            case "callEcgList":
                EcgModel ecgList = gson.fromJson(dataJsonStr,EcgModel.class);
                msg=new Message();
                msg.obj=ecgList;
                msg.what=MessageType.CALL_EcgList;
                mHandler.sendMessage(msg);
                break;
            case "userCase":
                EcgModel userCase = gson.fromJson(dataJsonStr,EcgModel.class);
                msg=new Message();
                msg.obj=userCase;
                msg.what=MessageType.CALL_userCase;
                mHandler.sendMessage(msg);
                break;
            //视频问诊
            case "video":
                // This case does not parse the data; msg.obj is the data re-serialized as a JSON
                // string.
                msg = new Message();
                msg.what=MessageType.video;
                msg.obj = dataJsonStr;
                mHandler.sendMessage(msg);
                break;
            case "callChat":
                HchatModel chatModel = gson.fromJson(dataJsonStr,HchatModel.class);
                msg=new Message();
                msg.obj=chatModel;
                msg.what=MessageType.CALL_Chat;
                mHandler.sendMessage(msg);
                break;
            // "callLogin" here and "CallLogin" further down differ only in case and post different
            // codes, CALL_Login and Call_LoginNew.
            case "callLogin":
                msg=new Message();
                msg.what=MessageType.CALL_Login;
                // Cases without a dedicated model pass the whole CallPage, so the receiver reads
                // callname and data itself.
                msg.obj=cp;
                mHandler.sendMessage(msg);
                break;
            case "ecgDetail":
                ecgDetail detail = gson.fromJson(dataJsonStr,ecgDetail.class);
                msg=new Message();
                msg.what=MessageType.CALL_ecgDetail;
                msg.obj = detail;
                mHandler.sendMessage(msg);
                break;
            case "HospitalType":
                msg=new Message();
                msg.what=MessageType.Hospital_Type;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "MyDoctor":
                msg=new Message();
                msg.what=MessageType.My_Doctor;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "BannerJump":
                BannerJump bannerJump = gson.fromJson(dataJsonStr,BannerJump.class);
                msg=new Message();
                msg.what=MessageType.Banner_Jump;
                msg.obj = bannerJump;
                mHandler.sendMessage(msg);
                break;
            case "SymptomCheck":
                //症状自查
                msg=new Message();
                msg.what=MessageType.Symptom_Check;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "WisdomPension":
                //智慧养老
                msg=new Message();
                msg.what=MessageType.Wisdom_Pension;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "GoodDoctor":
                msg=new Message();
                msg.what=MessageType.Good_Doctor;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "Pharmacy":
                msg=new Message();
                msg.what=MessageType.Pharmacy;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "ECGAnalysis":
                msg=new Message();
                msg.what=MessageType.ECG_Analysis;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "RecommendedHospital":
                msg=new Message();
                msg.what=MessageType.Recommended_Hospital;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "MyConsultation":
                msg=new Message();
                msg.what=MessageType.My_Consultation;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "Seting":
                msg=new Message();
                msg.what=MessageType.Seting;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "Message":
                msg=new Message();
                msg.what=MessageType.Message_Type;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "CallLogin":
                msg=new Message();
                msg.what=MessageType.Call_LoginNew;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "SelectCity":
                msg=new Message();
                msg.what=MessageType.Select_City;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
            case "Evaluation":
                msg=new Message();
                msg.what=MessageType.Evaluation;
                msg.obj = cp;
                mHandler.sendMessage(msg);
                break;
        
        }
    }
    //开启搜索设备，传入json串
    @JavascriptInterface
    public void SearchDevice(String json)
    {
        Gson gson=new Gson();
        // The search parameters parsed from the JSON string go to the receiver unchanged, as a
        // SearchDevice.
        SearchDevice sd =gson.fromJson(json,SearchDevice.class);
        Message msg=new Message();
        msg.what= MessageType.SEARCH_Device;
        msg.obj = sd;
        mHandler.sendMessage(msg);
    }
    //停止搜索设备
    @JavascriptInterface
    public void StopSearchDevice()
    {
        Message msg = new Message();
        msg.what=MessageType.SEARCH_Stop;
        mHandler.sendMessage(msg);
    }
    //连接设备,传入json串
    @JavascriptInterface
    public void ConnectDevice(String json)
    {
        Gson gson=new Gson();
        ConnectDevice cd =gson.fromJson(json,ConnectDevice.class);
        Message msg = new Message();
        msg.obj = cd;
        msg.what=MessageType.Connect_Device;
        mHandler.sendMessage(msg);
    }
    //开始测试
    @JavascriptInterface
    public void StartTesting(String json)
    {
        Gson gson=new Gson();
        StartTesting startTesting =gson.fromJson(json,StartTesting.class);
        Message msg = new Message();
        msg.obj = startTesting;
        msg.what=MessageType.Start_Testing;
        mHandler.sendMessage(msg);

    }
    //结束测试
    @JavascriptInterface
    public void EndTesting(String json)
    {
        Gson gson=new Gson();
        EndTesting endTesting =gson.fromJson(json,EndTesting.class);
        Message msg = new Message();
        msg.what=MessageType.End_Testing;
        msg.obj = endTesting;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void BleDisconnect(String json){
        Gson gson=new Gson();
        // BleDisconnect and IsChecking reuse the EndTesting model; only the message code tells
        // them apart from EndTesting.
        EndTesting endTesting =gson.fromJson(json,EndTesting.class);
        Message msg = new Message();
        msg.what=MessageType.Disconnect;
        msg.obj = endTesting;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void IsChecking(String json){
        Gson gson=new Gson();
        EndTesting endTesting =gson.fromJson(json,EndTesting.class);
        Message msg = new Message();
        msg.what=MessageType.Is_Checking;
        msg.obj = endTesting;
        mHandler.sendMessage(msg);
    }
    //基本信息
    @JavascriptInterface
    public void GetBaseInfo()
    {
        //暂时不用模型
        Message msg=new Message();
        // No payload is attached, so the receiver must collect the base information itself.
        msg.what=MessageType.Get_BaseInfo;
        mHandler.sendMessage(msg);


    }
    @JavascriptInterface
    public void setBaseInfo(String json)
    {
        Gson gson=new Gson();
        // The user is stored before LOGINSUCESS is posted, so the receiver can already read the
        // new user from UserInfoSP when it handles the message.
        User u = gson.fromJson(json,User.class);
        UserInfoSP.setUser(mContext,u);
        Message msg=new Message();
        msg.what=MessageType.LOGINSUCESS;
        mHandler.sendMessage(msg);


    }
    //保持屏幕常亮
    @JavascriptInterface
    public void keepScreenOn()
    {
        Message msg=new Message();
        msg.what=MessageType.Keep_ScreenOn;
        mHandler.sendMessage(msg);
    }
    //回到首页
    @JavascriptInterface
    public void GoHome()
    {
        Message msg=new Message();
        // GoHome and backToTop post the same BACKTOTOP code, so the receiver cannot tell them
        // apart.
        msg.what=MessageType.BACKTOTOP;
        mHandler.sendMessage(msg);
    }
    //发送消息
    @JavascriptInterface
    public void SendMessage(String json)
    {
        Gson gson=new Gson();
        SendMessage sendMessage = gson.fromJson(json,SendMessage.class);
        Message msg=new Message();
        msg.what=MessageType.SendMessage;
        msg.obj=sendMessage;
        mHandler.sendMessage(msg);

    }
    //是否打开蓝牙
    @JavascriptInterface
    public String getBluetoothStatus()
    {
        String str="false";
        // The result goes to JavaScript as the strings "true" or "false", not as a boolean.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter.isEnabled()){
            str="true";
        }
        return str;
    }
    @JavascriptInterface
    public String NavHeight(){
        // Returns whatever isAllScreenDevice produces, which may be a pixel height, "0" or
        // "false".
        return String.valueOf(isAllScreenDevice(mContext));
    }
    @JavascriptInterface
    public void getLoginWin(){
        Message msg=new Message();
        msg.what=MessageType.LoginWin;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getImg()
    {
        Message msg=new Message();
        msg.what=MessageType.GETIMG;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void getShortSound()
    {
        Message msg=new Message();
        msg.what=MessageType.GETSHORTSOUND;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void stopShortSound()
    {
        Message msg=new Message();
        msg.what=MessageType.STOPSHORTSOUND;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void cancelShortSound()
    {
        Message msg=new Message();
        msg.what=MessageType.cancelShortSound;
        mHandler.sendMessage(msg);
    }
    //系统退出
    @JavascriptInterface
    public void singout()
    {
        // Logging out stops ChatService and clears the stored user; nothing is posted to the
        // Handler.
        mContext.stopService(new Intent(mContext, ChatService.class ));
        UserInfoSP.setUser(mContext,null);
    }
    //发送聊天信息
    @JavascriptInterface
    public void sendMsg(String json)
    {
        Gson gson=new Gson();
        ChatHtmlModel ce = gson.fromJson(json,ChatHtmlModel.class);
        // The broadcast is limited to this app's own package through setPackage; the b_ extra keys
        // are the ones the receiver looks up.
        Intent intent = new Intent("com.jinhuaze.hearthealth.sendmessage");
        intent.setPackage(mContext.getPackageName());
        //Message的获取key
        intent.putExtra("b_body",ce.getBody());
        intent.putExtra("b_to", ce.getFormid());
        intent.putExtra("b_messagetype", "chat");
        // The type string must exactly match a constant name of the Smack Message.Type enum,
        // because enum valueOf throws IllegalArgumentException for any other value.
        intent.putExtra("b_type", org.jivesoftware.smack.packet.Message.Type.valueOf(ce.getType()));
        mContext.sendBroadcast(intent);

    }
    //微信支付
    @JavascriptInterface
    public void wxpay(String json)
    {
        Gson gson=new Gson();
        wxmodel w=gson.fromJson(json,wxmodel.class);
        Message msg=new Message();
        msg.obj=w;
        msg.what=MessageType.WXPAY;
        mHandler.sendMessage(msg);
    }
    //支付宝支付
    @JavascriptInterface
    public void alipay(String formdata){
        Message msg=new Message();
        // The form data is passed on as the raw string, without Gson parsing.
        msg.obj=formdata;
        msg.what=MessageType.ALIPAY;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void backToTop(){
        Message msg=new Message();
        msg.what=MessageType.BACKTOTOP;
        mHandler.sendMessage(msg);
    }
    //切换tab
    @JavascriptInterface
    public void selectTab(String json){
        Message msg=new Message();
        msg.obj=json;
        msg.what=MessageType.SELECTTAB;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public String getNavigationBarHeight(){
        // Starts at 0, so the page receives "0" when no navigation bar is detected or when the
        // dimension resource cannot be found.
        int h=0;
        if(hasNavBar(mContext))
        {
            Resources rs = mContext.getResources();
            // getIdentifier returns 0 when the framework has no such resource, which the check
            // below relies on.
            int id = rs.getIdentifier("navigation_bar_height","dimen","android");

            if (id > 0) {
                h= rs.getDimensionPixelSize(id);
            }
        }
        return String.valueOf(h);
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean hasNavBar(Context context)
    {
        Resources res = context.getResources();
        {
            // Reads the framework's own flag for showing a navigation bar; when that resource is
            // missing, the fallback branch is used instead.
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0)
            {
                boolean hasNav = res.getBoolean(resourceId);
                // check override flag
                String sNavBarOverride = getNavBarOverride();
                // A system property can override the resource: "1" forces false, "0" forces true,
                // and any other value or null keeps the resource value.
                if ("1".equals(sNavBarOverride))
                {
                    hasNav = false;
                } else if ("0".equals(sNavBarOverride))
                {
                    hasNav =  true;
                }
                return hasNav;
            }
            else  { // fallback
                // Without the resource, a device is taken to have a navigation bar when it has no
                // permanent hardware menu key.
                return !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }
    }
    private String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try {
                // SystemProperties is not public API, so its get method is looked up and called
                // through reflection.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                // Any failure is swallowed and null is returned, and a null result leaves the
                // resource value in effect in hasNavBar. Below KitKat the lookup is skipped and
                // null is returned.
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }
    @JavascriptInterface
    public void setCacheInfo(String value)
    {
        // Both cache slots live in the private "cache_info" file, under the keys "value" and
        // "value2".
        SharedPreferences pref = mContext.getSharedPreferences("cache_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("value",value);
        // commit writes synchronously before the bridge call returns; its boolean result is
        // ignored.
        editor.commit();
    }

    @JavascriptInterface
    public String getCacheInfo()
    {
        SharedPreferences pref = mContext.getSharedPreferences("cache_info",Context.MODE_PRIVATE);

        // An empty string is returned when nothing has been stored yet, so the page cannot tell an
        // unset value from a stored empty string.
        return pref.getString("value","");

    }
    @JavascriptInterface
    public void setCacheInfo2(String value)
    {
        SharedPreferences pref = mContext.getSharedPreferences("cache_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("value2",value);
        editor.commit();
    }

    @JavascriptInterface
    public String getCacheInfo2()
    {
        SharedPreferences pref = mContext.getSharedPreferences("cache_info",Context.MODE_PRIVATE);

        return pref.getString("value2","");

    }
    @JavascriptInterface
    public void webByweb(String jsonstr){
        Message msg=new Message();
        // The JSON string is forwarded unparsed; interpreting it is left to the receiver.
        msg.obj=jsonstr;
        msg.what=MessageType.WEBBYWEB;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void webBywebTo(String jsonstr)
    {
        Message msg=new Message();
        msg.obj=jsonstr;
        msg.what=MessageType.webBywebTo;
        mHandler.sendMessage(msg);

    }
    @JavascriptInterface
    public void getTitle(){
        Message msg=new Message();
        msg.what=MessageType.getTitle;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void showUpdateData(String updata){
        Gson gson=new Gson();
        // The update details are parsed into an UpdateBean before posting, so the receiver gets
        // typed fields.
        UpdateBean jsonObject= gson.fromJson(updata, UpdateBean.class);
        Message msg=new Message();
        msg.obj=jsonObject;
        msg.what=MessageType.showUpdateData;
        mHandler.sendMessage(msg);
    }

    //获取屏幕分辨率
    @JavascriptInterface
    public String getPx(){
        // Reports the display metrics width and height in pixels, both as strings inside a JSON
        // object built from pxModel.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth =dm.widthPixels;
        int screenHeight = dm.heightPixels;
        pxModel model=new pxModel();
        model.setScreenHeight(String.valueOf(screenHeight));
        model.setScreenWidth(String.valueOf(screenWidth));
        Gson gson=new Gson();
        return gson.toJson(model);
    }
    @JavascriptInterface
    public void sendToWx(String str)
    {
        Message msg=new Message();
        msg.obj=str;
        msg.what=MessageType.pdfWxShare;
        mHandler.sendMessage(msg);
    }
    @JavascriptInterface
    public void downLoad(String Data) {
        Message msg=new Message();
        msg.obj=Data;
        msg.what=MessageType.downLoad;
        mHandler.sendMessage(msg);
    }
    public String isAllScreenDevice(Context context) {
        // Returns the height of the notch area as a string, "0" when a supported brand reports no
        // notch, or "false" in every other no-notch case. The page therefore has to treat both "0"
        // and "false" as no notch.
        if (NotchScreenTool.isNotchSupportVersion()) {
            // The brand string is lower-cased so that the comparisons below do not depend on how
            // the manufacturer capitalizes its brand.
            String brand = Build.BRAND.toLowerCase();
            if ("huawei".equals(brand)) {
                // Index 1 of the size array returned by NotchScreenTool is the value reported
                // here; the first two brand branches run the same check.
                return NotchScreenTool.isNotch_HUAWEI(context) ? String.valueOf(NotchScreenTool.getNotchSize_HUAWEI(context)[1]) : "0";
            } else if ("honor".equals(brand)) {
                return NotchScreenTool.isNotch_HUAWEI(context) ? String.valueOf(NotchScreenTool.getNotchSize_HUAWEI(context)[1]) : "0";

            } else if ("xiaomi".equals(brand)) {
                return NotchScreenTool.isNotch_XIAOMI(context) ? String.valueOf(NotchScreenTool.getNotchSize_XIAOMI(context)[1]) : "0";

            } else if ("vivo".equals(brand)) {
                return NotchScreenTool.isNotch_VIVO(context) ? String.valueOf(NotchScreenTool.getNotchHeight(context)) : "0";

            } else if ("oppo".equals(brand)) {
                return NotchScreenTool.isNotch_OPPO(context) ? String.valueOf(NotchScreenTool.getNotchHeight(context)) : "0";

            } else {

                // On API 28 and later the cutout is read from the window's root insets. Below
                // that, brands without their own check report "false".
                if (Build.VERSION.SDK_INT >= 28) {
                    DisplayCutout displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                    // 无刘海屏时 displayCutout 为 null
                    if (displayCutout == null) {
                        return "false";
                    }
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        return "false";
                    } else {
                        // The top safe inset is reported when at least one cutout rectangle
                        // exists. For example, a cutout whose safe inset top is 80 gives "80".
                        return  String.valueOf(displayCutout.getSafeInsetTop());

                    }

                } else {
                    return "false";

                }
            }
        } else {
            return "false";
        }

    }
    @JavascriptInterface
    public String getScreenPhysicalSize() {
        // getRealSize includes the system decoration areas, unlike the display metrics used in
        // getPx.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        double Screensize=0.0f;
        // Pixels divided by dots per inch give inches on each axis, and Pythagoras gives the
        // diagonal. For example, 1080 by 2340 pixels at 400 dpi gives 2.7 and 5.85, and the square
        // root of 41.5125 is about 6.44 inches.
        Screensize =Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2)) ;
        return Screensize+"";
    }
    @JavascriptInterface
    public void setData(String name, String value)
    {
        // Unlike the cache slots, any key the page chooses can be stored here, in the private
        // "datapj" file.
        SharedPreferences pref = mContext.getSharedPreferences("datapj",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name,value);
        editor.commit();
    }

    @JavascriptInterface
    public String getData(String name)
    {
        SharedPreferences pref = mContext.getSharedPreferences("datapj",Context.MODE_PRIVATE);

        // A missing key yields an empty string rather than null.
        return pref.getString(name,"");

    }
    @JavascriptInterface
    public String getDevId()
    {
        // Returns the device id reported by the cloud push service, so the page can send it to its
        // backend.
        return PushServiceFactory.getCloudPushService().getDeviceId();


    }

    @JavascriptInterface
    public void finshVideo() {
    }

    @JavascriptInterface
    public void SetRightBtn(String json) {
    }


}
