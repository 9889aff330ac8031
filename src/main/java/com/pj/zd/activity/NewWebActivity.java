/*
 * Hosts a WebView page (a bundled asset page by default, or the URL passed in the launch intent)
 * and bridges it to native features. Page scripts reach native code through the AndroidtoJs
 * object, and the measuring-device helpers report back; both are handed mTestHandler and post
 * Messages to it. handleMessage dispatches each message by its what code, either driving a device,
 * payment, recording, gallery, download or navigation step, or calling a named JavaScript function
 * in the page through evaluateJavascript, usually with a Gson-built JSON argument. Device helper
 * fields are shared by the connect, start, end and disconnect paths and are released in onDestroy,
 * and chat broadcasts are forwarded to the page.
 */
package com.pj.zd.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pj.zd.base.BaseActivity;
import com.pj.zd.base.HaiBaoApplication;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.detection.BloodDev;
import com.pj.zd.detection.BloodDev2;
import com.pj.zd.detection.BloodOxyDev;
import com.pj.zd.detection.BloodPeDev;
import com.pj.zd.detection.JhzDev;
import com.pj.zd.detection.MoSdkDev;
import com.pj.zd.detection.SerchDev;
import com.pj.zd.detection.UrineDev;
import com.pj.zd.detection.UrineNewDev;
import com.pj.zd.message.MessageType;
import com.pj.zd.model.Blood;
import com.pj.zd.navtojs.AndroidtoJs;
import com.pj.zd.navtojs.jsmodel.ActivityJump;
import com.pj.zd.navtojs.jsmodel.BloodPe;
import com.pj.zd.navtojs.jsmodel.ChatHtmlModel;
import com.pj.zd.navtojs.jsmodel.ConnectDevice;
import com.pj.zd.navtojs.jsmodel.DevInfo;
import com.pj.zd.navtojs.jsmodel.EcgResult;
import com.pj.zd.navtojs.jsmodel.EndTesting;
import com.pj.zd.navtojs.jsmodel.HchatModel;
import com.pj.zd.navtojs.jsmodel.IsChecking;
import com.pj.zd.navtojs.jsmodel.OxygenData;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.pj.zd.navtojs.jsmodel.SearchDevice;
import com.pj.zd.navtojs.jsmodel.StartTesting;
import com.pj.zd.navtojs.jsmodel.Urine;
import com.pj.zd.navtojs.jsmodel.VoiceUploadParams;
import com.pj.zd.navtojs.jsmodel.ecgDetail;
import com.pj.zd.navtojs.jsmodel.imgModel;
import com.pj.zd.navtojs.jsmodel.wxmodel;
import com.pj.zd.pay.JPay;
import com.pj.zd.service.ChatService;
import com.pj.zd.utils.FileUtils;
import com.pj.zd.utils.MD5;
import com.pj.zd.utils.NativeShareTool;
import com.pj.zd.utils.Resource;
import com.pj.zd.utils.TimeUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.utils.TbsLog;
import com.yu.bundles.voice.manager.VoiceManager;
import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.record.MediaRecordParam;
import com.yu.bundles.voice.player.PlayListener;
import com.yu.bundles.voice.record.RecordAPI;
import com.yu.bundles.voice.record.RecordListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class NewWebActivity extends BaseActivity {

    /**
     * Static launch context; the three-argument startAction overload starts the activity from it,
     * so it must be assigned before that overload is called.
     */
    public static Context context;

    private static final int MAX_LENGTH = 14;

    private static final String TAG = "SdkDemo";

    /**
     * Page loaded when the launch intent carries no url extra; initData replaces it with the extra
     * otherwise.
     */
    public String mHomeUrl = "file:///android_asset/user/userlisttest.html";

    public String title;
    /**
     * Optional payload from the launch intent, handed to the page through pushData once
     * pageFinished runs.
     */
    private String data;

    public long duration;

    private boolean mNeedTestPage = false;

    private final int disable = 120;
    private final int enable = 255;

    boolean[] m_selected = new boolean[]{true, true, true, true, false, false, true};

    /**
     * Uses the static context instead of a caller-supplied one, so it throws if context is still
     * null.
     */
    public static void startAction(String url, String title, String data) {
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Launches without a data extra, so pageFinished will push nothing into the new page.
     */
    public static void startAction(Context context, String url, String title) {
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Same extras as the static-context overload, but it starts the activity from the caller's own
     * context.
     */
    public static void startAction(Context context, String url, String title, String data) {
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void initView() {
        // The receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot deliver
        // these two actions to it; onDestroy unregisters it.
        mBroadcastReceiver = new XmppChatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jinhuaze.hearthealth.newmessage");
        intentFilter.addAction("com.jinhuaze.hearthealth.out");
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Turns chat broadcasts into ChatHtmlModel JSON and passes it to the page: the first action
     * goes to sendChat, the second to selfsMessage.
     */
    public class XmppChatReceiver extends BroadcastReceiver {

        private final static String TAG = "XmppInComingReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with any other action falls through the switch and is ignored.
            String strAction = intent.getAction();
            Log.e(TAG, strAction);
            switch (strAction) {
                case "com.jinhuaze.hearthealth.newmessage":
                    String from = intent.getStringExtra("b_from");
                    String body = intent.getStringExtra("b_body");
                    String time = intent.getStringExtra("b_time");
                    // The b_type extra must hold a smack Message.Type; its string form goes into
                    // the model's type field.
                    org.jivesoftware.smack.packet.Message.Type typenew =
                            (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");

                    // For the first action the sender id from b_from fills formid and the
                    // broadcast's own b_time becomes the start time.
                    ChatHtmlModel chat = new ChatHtmlModel();
                    chat.setBody(body);
                    chat.setFormid(from);
                    chat.setType(typenew.toString());
                    chat.setStarttime(time);
                    String data = new Gson().toJson(chat);
                    sendChat(data);
                    break;
                case "com.jinhuaze.hearthealth.out":
                    // For the second action the recipient id from b_to fills formid, so the page
                    // receives the peer's id in the same field either way.
                    String to = intent.getStringExtra("b_to");
                    String bodynew = intent.getStringExtra("b_body");
                    org.jivesoftware.smack.packet.Message.Type types =
                            (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");

                    ChatHtmlModel chatself = new ChatHtmlModel();
                    chatself.setBody(bodynew);
                    chatself.setFormid(to);
                    chatself.setType(types.toString());
                    // This broadcast carries no time extra, so the current time from TimeUtils is
                    // stamped instead.
                    chatself.setStarttime(String.valueOf(TimeUtils.getCurrentTimeInLong()));
                    String datas = new Gson().toJson(chatself);
                    selfsMessage(datas);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // Title and data are read only when a url extra exists; otherwise both keep their previous
        // values and the default page is shown.
        if (getIntent().getStringExtra("url") != null) {
            mHomeUrl = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            data = getIntent().getStringExtra("data");
        }

        /*实例化检测*/
        mSerchDev = new SerchDev(this);
        // mSerchDev is created here once per activity and reports search results through
        // mTestHandler; SearchDevice and StopSearchDevice depend on it.
        mSerchDev.setmHandler(mTestHandler);

    }

    @Override
    protected void loadUrl() {
        // The bridge object gets the same handler and is registered under the name native before
        // the page loads, so scripts in the page can reach it from their first run.
        AndroidtoJs androidtoJs = new AndroidtoJs(this, getWindow());
        androidtoJs.setmHandler(mTestHandler);
        mWebView.addJavascriptInterface(androidtoJs, "native");
        mWebView.loadUrl(mHomeUrl);
    }

    @Override
    protected void pageFinished() {
        // The push waits for the page to finish loading because pushData calls a function that the
        // loaded page defines.
        if (data != null) {
            pushData(data);
        }
    }

    /**
     * Pending file-chooser callback; it is completed with null and cleared whenever a child screen
     * returns result code 0.
     */
    private ValueCallback<Uri> uploadFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Result code 0 equals RESULT_CANCELED, so a cancelled chooser still gets its callback
        // answered with null.
        if (0 == resultCode) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
        // Checks only the result code, so any child that calls setResult(10020), such as a
        // NewWebActivity closing through toLastPage, has its data extra pushed into this page.
        if (resultCode == 10020) {
            //拿数据
            String mapString = data.getStringExtra("data");
            pushData(mapString);
        }
        // Gallery result from openGallery; the selected image is sent to the page as Base64 inside
        // an imgModel JSON object.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Single-selection mode guarantees at most one entry, and only the first entry's
            // compressed path is used.
            String imgPath = selectList.get(0).getCompressPath();

            Bitmap photo = ImageUtils.getBitmap(imgPath);
            // NO_WRAP keeps the Base64 text free of line breaks, so it stays a single string
            // inside the generated JavaScript call.
            String photoBase64 = Base64.encodeToString(ImageUtils.bitmap2Bytes(photo, Bitmap.CompressFormat.JPEG), Base64.NO_WRAP);
            imgModel img = new imgModel();
            img.setBase64(photoBase64);
            String json = new Gson().toJson(img);
            mWebView.evaluateJavascript("javascript:pushImg" + "(" + json + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
        // Result of the video call started by callVideo under request code 10003; the time extra
        // is inserted as written into the hangVideo call, so the page receives it as a JavaScript
        // expression.
        if (requestCode == 10003 && data != null) {
            //拿数据
            String time = data.getStringExtra("time");
            mWebView.evaluateJavascript("javascript:hangVideo(" + time + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses the existing WebView for a new intent, loading its data URI; intents without a
        // data URI are ignored.
        if (intent == null || mWebView == null || intent.getData() == null)
            return;
        mWebView.loadUrl(intent.getData().toString());
    }


    public void toLastPage(ActivityJump model) {
        // The model's data becomes the data extra under result code 10020, which the caller's
        // onActivityResult pushes into its own page before this screen finishes.
        String data = new Gson().toJson(model.getData());
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(10020, intent);
        finish();
    }

    public void toJsNetSuccess(ResponseModel model) {
        // The JavaScript function name comes from the model, and its result is inserted unquoted
        // as the single argument; for example function cb with result {"a":1} runs cb({"a":1}).
        mWebView.evaluateJavascript("javascript:" + model.getFunction() + "(" + model.getResult() + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void toJsNetFailure(ResponseModel model) {
        // On failure the model's refunction is called with no arguments, so the page gets no error
        // detail.
        mWebView.evaluateJavascript("javascript:" + model.getRefunction() + "()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void pushData(String data) {
        // The data is wrapped in single quotes, so the page receives a string it must parse
        // itself, unlike sendChat, which passes the JSON as an object literal.
        mWebView.evaluateJavascript("javascript:pushData('" + data + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void sendToken(String data) {
        // The token is passed as a quoted string, like pushData.
        mWebView.evaluateJavascript("javascript:sendToken('" + data + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void sendChat(String data) {
        // The JSON is inserted unquoted, so newChat receives a parsed object.
        mWebView.evaluateJavascript("javascript:newChat(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void toLogin() {
    }

    public void loginsucess() {
        // The chat service is started before the page is told about the login, so that service is
        // already running when LoginSucess runs in the page.
        startService(new Intent(this, ChatService.class));
        mWebView.evaluateJavascript("javascript:LoginSucess()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void selfsMessage(String data) {
        // Receives the second broadcast action's JSON as an object literal, as sendChat does for
        // the first.
        mWebView.evaluateJavascript("javascript:selfsMessage(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }


    public void LoginWin() {
    }

    public void PageAdjustment(ActivityJump model) {
        // Serializes the model's data so the next screen can push it into its page through the
        // data extra.
        String data = new Gson().toJson(model.getData());
        String url;
        Intent intent;
        // The title web selects WebActivity with the model's URL as given; any other title opens
        // another NewWebActivity on a bundled asset page.
        if (model.getTitle().equals("web")) {
            url = model.getUrl();
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", model.getTitle());
            intent.putExtra("data", data);
            startActivityForResult(intent, 10020);
        } else {
            // The model's url is treated as an asset name without extension; for example user/list
            // becomes the asset user/list.html.
            url = "file:///android_asset/" + model.getUrl() + ".html";
            intent = new Intent(this, NewWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", model.getTitle());
            intent.putExtra("data", data);
            startActivityForResult(intent, 10020);
        }


    }

    public void toChat(HchatModel result) {
    }

    public void toecgDetail(ecgDetail result) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", 2);
        bundle.putInt("type", 10);
        bundle.putString("createtime", result.getTesttime());
        bundle.putString("uuid", result.getUuid());
    }


    // 蓝牙对象
    private MoSdkDev moSdkDev;

    private JhzDev jhzDev;

    //血压仪BP7
    private BloodPeDev bloodPeDev;

    //尿检仪BLE
    private BloodDev bloodDev;

    //尿检仪BLE 新的
    private BloodDev2 bloodDev2;

    //尿检仪USB
    private UrineDev urineDev;

    //尿检仪新
    private UrineNewDev urineNewDev;

    //血氧仪USB
    private BloodOxyDev bloodOxyDev;
    //搜索设备对象
    private SerchDev mSerchDev;
    /*
     * 搜索设备
     *
     * */
    public void SearchDevice(final SearchDevice mSearchDevice) {

        // Only search type 1 starts a search; any other search type, or an unmatched device type,
        // does nothing.
        if (mSearchDevice.getSearchType().equals("1")) {
            // Each device type sets the name given to SerchDev before the search starts, and type
            // 1 sets it to null.
            switch (mSearchDevice.getDevType()) {
                case "1":
                    mSerchDev.setDevName(null);
                    mSerchDev.SearchDevice();

                    break;
                case "2":
                    mSerchDev.setDevName("Bioland-BPM");
                    mSerchDev.SearchDevice();
                    break;
                case "3":
                    mSerchDev.setDevName("BeneCheck");
                    mSerchDev.SearchDevice();
                    break;
                case "4":
                    mSerchDev.setDevName("BLE");
                    mSerchDev.SearchDevice();
                    break;
                case "5":
                    mSerchDev.setDevName("iChoice");
                    mSerchDev.SearchDevice();
                    break;
            }
        }
    }

    /*
     * 返回搜索结果
     * */

    public void SearchCompleted(final BluetoothDevice device) {

        // Reports one found device to the page as DevInfo JSON holding its address, name and type.
        DevInfo devInfo = new DevInfo();
        devInfo.setDevMac(device.getAddress());
        devInfo.setDevName(device.getName());
        // BluetoothDevice.getType returns the integer kind of the device (classic, low energy,
        // dual or unknown), so the page receives a number.
        devInfo.setDevType(device.getType());

        String data = new Gson().toJson(devInfo);
        mWebView.evaluateJavascript("javascript:SearchCompleted(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /*
     * 连接设备
     * */
    public void ConnectDevice(final ConnectDevice mConnectDevice) {
        // Equipment type selects the helper class; every helper is given mTestHandler so its
        // connection events come back as Messages, and unknown types are ignored.
        switch (mConnectDevice.getEquipmentType()) {
            case "0":
                // Type 0 creates a new MoSdkDev on every call and replaces any earlier instance in
                // this field.
                moSdkDev = new MoSdkDev(this);
                moSdkDev.setwHandler(mTestHandler);
                // The type string must be numeric; a non-numeric value throws
                // NumberFormatException before any connection is attempted.
                int devType = Integer.parseInt(mConnectDevice.getType());
                moSdkDev.connectBluetooth(mConnectDevice.getDevMac(),devType);
                break;
            case "1":
                // Types 1 to 5 use shared getInstance objects, so setting the handler and context
                // here rebinds that shared object to this activity.
                jhzDev = JhzDev.getInstance();
                jhzDev.setwHandler(mTestHandler);
                jhzDev.goToConect(mConnectDevice.getDevMac());
                break;
            case "2": //BP7新设备
                bloodPeDev = BloodPeDev.getInstance();
                bloodPeDev.setwHandler(mTestHandler);
                bloodPeDev.setDevMac(mConnectDevice.getDevMac());
                bloodPeDev.setmContext(this);
                bloodPeDev.connect();
                break;
            case "3":
                // For type 3 the device name chooses the helper: exactly BeneCheck uses BloodDev,
                // any other name uses BloodDev2.
                if (mConnectDevice.getDevName().equals("BeneCheck")) {
                    bloodDev = BloodDev.getInstance();
                    bloodDev.setwHandler(mTestHandler);
                    bloodDev.setDevAddress(mConnectDevice.getDevMac());
                    bloodDev.setmContext(this);
                    bloodDev.initDetection();
                } else {
                    bloodDev2 = BloodDev2.getInstance();
                    bloodDev2.setwHandler(mTestHandler);
                    bloodDev2.setDevAddress(mConnectDevice.getDevMac());
                    bloodDev2.setmContext(this);
                    bloodDev2.initDetection();
                }
                break;
            case "4": //尿检新设备
                urineNewDev = UrineNewDev.getInstance();
                urineNewDev.setwHandler(mTestHandler);
                urineNewDev.setDevAddress(mConnectDevice.getDevMac());
                urineNewDev.setmContext(this);
                urineNewDev.initDetection();

                break;
            case "5": //血氧仪
                bloodOxyDev = BloodOxyDev.getInstance();
                bloodOxyDev.setmContext(this);
                bloodOxyDev.setmDeviceAddress(mConnectDevice.getDevMac());
                bloodOxyDev.setwHandler(mTestHandler);
                bloodOxyDev.contentDev();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so that no queued device or page event reaches the
        // WebView after it is destroyed below.
        if (mTestHandler != null) {
            mTestHandler.removeCallbacksAndMessages(null);
        }

        if (mBroadcastReceiver != null) {
            // Pairs with the registration in initView.
            unregisterReceiver(mBroadcastReceiver);
        }

        if (mWebView != null) {
            // The WebView is destroyed before the device helpers are released, so helper callbacks
            // that arrive afterwards can no longer reach the page through the cleared handler.
            mWebView.destroy();
        }

        // MoSdkDev has its receiver unregistered; the other helpers are released below in their
        // own ways.
        if (moSdkDev != null) {
            moSdkDev.unregisterReceiver();
            moSdkDev = null;
        }

        // These shared instances are only dropped from this activity; the objects returned by
        // getInstance keep existing.
        if (jhzDev != null) {
            jhzDev = null;
        }

        if (bloodPeDev != null) {
            bloodPeDev = null;
        }

        // The BLE strip helpers are stopped and then given onPa before the fields are cleared, the
        // same pair of calls for all three.
        if (bloodDev != null) {
            bloodDev.stopDetection();
            bloodDev.onPa();
            bloodDev = null;
        }

        if (bloodDev2 != null) {
            bloodDev2.stopDetection();
            bloodDev2.onPa();
            bloodDev2 = null;
        }

        if (urineNewDev != null) {
            urineNewDev.stopDetection();
            urineNewDev.onPa();
            urineNewDev = null;
        }

        if (bloodOxyDev != null) {
            bloodOxyDev = null;
        }

        if (mSerchDev != null) {
            mSerchDev = null;
        }

        // The superclass teardown runs last, after the WebView and devices are released.
        super.onDestroy();
    }

    /*
     * 开始检测
     * */
    public void StartTesting(final StartTesting mStartTesting) {
        // Starts a measurement on a device chosen by equipment type; types 3 and 5 and any unknown
        // type are ignored.
        switch (mStartTesting.getEquipmentType()) {
            case "0":
                // A fresh MoSdkDev is created here too, so recording starts on an instance other
                // than the one ConnectDevice made.
                moSdkDev = new MoSdkDev(this);
                moSdkDev.setwHandler(mTestHandler);
                moSdkDev.startRecord();
                break;

            case "1":
                jhzDev = JhzDev.getInstance();
                jhzDev.setwHandler(mTestHandler);
                jhzDev.setmContext(this);
                jhzDev.startRecord();
                break;

            case "2":
                bloodPeDev = BloodPeDev.getInstance();
                bloodPeDev.setwHandler(mTestHandler);
                bloodPeDev.setmContext(this);
                //开始测试
                bloodPeDev.startTest();
                break;

            case "4":
                urineNewDev = UrineNewDev.getInstance();
                urineNewDev.setwHandler(mTestHandler);
                urineNewDev.setmContext(this);
                // isTest is set before initDetection, so the urine helper starts in test mode
                // rather than the plain connect mode used by ConnectDevice.
                urineNewDev.isTest = true;
                urineNewDev.initDetection();

                break;

        }

    }

    /*
     *结束检测
     * */
    public void EndTesting(final EndTesting mEndTesting) {
        // Stops the measurement for equipment types 0, 1 and 4; other types are ignored.
        switch (mEndTesting.getEquipmentType()) {
            case "0":
                // As in StartTesting, type 0 creates a new MoSdkDev before stopping the recording.
                moSdkDev = new MoSdkDev(this);
                moSdkDev.setwHandler(mTestHandler);
                moSdkDev.stopRecord();
                break;

            case "1":
                // Requires jhzDev to have been set by ConnectDevice, StartTesting or Disconnect
                // earlier in this activity, otherwise this throws NullPointerException.
                jhzDev.stopRecord();
                break;

            case "4":
                // Requires urineNewDev to have been set by ConnectDevice or StartTesting type 4
                // first.
                urineNewDev.Stop();
                break;
        }

    }

    private final int mUrlStartNum = 0;
    private int mCurrentUrl = mUrlStartNum;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so every case below runs on the UI thread where the WebView may be called.
     */
    private Handler mTestHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the type its target method expects; a sender that posts a
            // different object type causes ClassCastException here.
            switch (msg.what) {

                case MessageType.Bluetooth_Sucess:
                    BluetoothSuccess();
                    break;
                case MessageType.Bluetooth_DevEerror:
                    BluetoothDevEerror();
                    break;
                case MessageType.Bluetooth_Disconnect:
                    BluetoothDisconnect();
                    break;
                /*
                 * 手机端ecg值
                 * */
                case MessageType.Ecg_Value:
                    // Device helpers post the ECG samples as an int array and the rate and time
                    // values as boxed Integers.
                    EcgValue((int[]) msg.obj);
                    break;
                case MessageType.Heart_RateValue:
                    HeartRateValue((Integer) msg.obj);
                    break;
                /*
                 * 检测时间
                 * */
                case MessageType.Detection_Time:
                    DetectionTime((Integer) msg.obj);
                    break;
                /*
                 * Ecg结果
                 * */
                case MessageType.Ecg_Result:
                    EcgResult((EcgResult) msg.obj);
                    break;
                /*
                 * 开始记录
                 * */
                case MessageType.Start_Recording:
                    StartRecording();
                    break;
                /*
                 * 开始检测（异常）
                 * */
                case MessageType.Start_TestingEerror:
                    StartTestingEerror();
                    break;
                /*
                 * 结束记录
                 * */
                case MessageType.End_Ecord:
                    EndEcord();
                    break;
                /*
                 * 无效数据
                 * */
                case MessageType.Invalid_Data:
                    InvalidData();
                    break;
                /*
                 * 检测异常
                 * */
                case MessageType.Testing_Eerror:
                    TestingEerror();
                    break;
                /*
                 * 脱落
                 * */
                case MessageType.Lead_Off:
                    LeadOff();
                    break;
                /*
                 * 是否正在检测
                 * */
                case MessageType.Is_Checking:
                    // Is_Checking and Disconnect both reuse the EndTesting model only for its
                    // equipment type.
                    IsChecking((EndTesting) msg.obj);
                    break;
                /*
                 * 断开连接
                 *
                 * */
                case MessageType.Disconnect:
                    Disconnect((EndTesting) msg.obj);
                    break;
                /*
                 * 血压数据
                 * */
                case MessageType.BloodPressureData:
                    BloodPressureData((String) msg.obj);
                    break;
                /*
                 * 血压数据结果
                 * */
                case MessageType.BloodPressureDataResult:
                    BloodPressureDataResult((BloodPe) msg.obj);
                    break;

                case MessageType.Blood_DataResult:
                    BloodDataResult((Blood) msg.obj);
                    break;
                /*
                 * 血压测量结束，等待结果
                 * */
                case MessageType.BloodWait_Result:
                    BloodWaitResult();
                    break;
                /*
                 * 获取基本信息
                 * */
                case MessageType.Get_BaseInfo:
                    GetBaseInfo();
                    break;

                /*
                 * 血 氧 仪
                 * */
                case MessageType.Blood_OxygenData:
                    BloodOxygenData((OxygenData) msg.obj);
                    break;
                case MessageType.Blood_OxygenNoData:
                    BloodOxygenNoData();
                    break;
                case MessageType.Bluetooth_USB_Sucess:
                    BluetoothUSBSucess();
                    break;

                case MessageType.Blood_UrineData:
                    BloodUrineData((Urine) msg.obj);
                    break;

                case MessageType.Blood_UrineNoData:
                    BloodUrineNoData();
                    break;

                case MessageType.Blood_ErrorUrine:
                    // toString lets any object be sent; its string form is inserted into the
                    // JavaScript call as written.
                    BloodErrorUrine(msg.obj.toString());
                    break;

                /*
                 * 打开新页面
                 * */
                case MessageType.PAGE_ADJUSTMENT:
                    // Page navigation requests from the bridge are routed here so the new activity
                    // is started from the main thread.
                    PageAdjustment((ActivityJump) msg.obj);
                    break;

                /*
                 * 返回上一页
                 * */
                case MessageType.PAGE_AdjustmentLast:
                    // Closes this screen and hands its data back to the caller under result 10020.
                    toLastPage((ActivityJump) msg.obj);
                    break;

                case MessageType.NET_Success:
                    toJsNetSuccess((ResponseModel) msg.obj);
                    break;

                case MessageType.NET_Failure:
                    toJsNetFailure((ResponseModel) msg.obj);
                    break;

                /*
                 * 保持屏幕常亮
                 * */
                case MessageType.Keep_ScreenOn:
                    KeepScreenOn();
                    break;
                /*
                 * 登录成功，启动聊天service
                 * */

                case MessageType.LOGINSUCESS:
                    loginsucess();
                    break;

                case MessageType.CALL_Chat:

                    toChat((HchatModel) msg.obj);
                    break;

                case MessageType.CALL_Login:
                    toLogin();
                    break;
                case MessageType.LoginWin:
                    LoginWin();
                    break;
                case MessageType.CALL_ecgDetail:
                    toecgDetail((ecgDetail) msg.obj);
                    break;

                case MessageType.Success_SearchDevice:
                    SuccessSearchDevice();
                    break;
                case MessageType.Failure_SearchDevice:
                    FailureSearchDevice();
                    break;
                case MessageType.Search_Completed:
                    SearchCompleted((BluetoothDevice) msg.obj);
                    break;
                case MessageType.Bluetooth_TurnedOn:
                    BluetoothTurnedOn();
                    break;
                /*
                 * 连接设备
                 * */
                case MessageType.Connect_Device:
                    ConnectDevice((ConnectDevice) msg.obj);
                    break;

                /*
                 * 结束检测
                 * */
                case MessageType.End_Testing:
                    EndTesting((EndTesting) msg.obj);
                    break;

                /*
                 * 开始检测
                 * */
                case MessageType.Start_Testing:
                    StartTesting((StartTesting) msg.obj);
                    break;

                /*
                 * 停止搜索设备
                 * */
                case MessageType.SEARCH_Stop:
                    StopSearchDevice();
                    break;

                /*
                 * 开始搜索设备
                 * */
                case MessageType.SEARCH_Device:
                    SearchDevice((SearchDevice) msg.obj);
                    break;

                case MessageType.GET_TOKEN:
                    // The token arrives as an object and its string form is forwarded quoted to
                    // the page.
                    sendToken(msg.obj.toString());
                    break;

                /*
                 * 支付宝支付
                 * */
                case MessageType.ALIPAY:
                    alipay((String) msg.obj);
                    break;

                /*
                 * 微信支付
                 * */
                case MessageType.WXPAY:
                    wxpay((wxmodel) msg.obj);
                    break;

                /*
                 * 回退到首页
                 * */
                case MessageType.BACKTOTOP:
                    backTop();
                    break;

                /*
                 * 退出当前webview
                 * */
                case MessageType.BACK_LastPage:
                    // Closes this page without setting a result, so the caller's 10020 branch does
                    // not run.
                    finish();
                    break;

                // These three codes are handled by doing nothing.
                case MessageType.CLEAR_Button:
                case MessageType.CALL_EcgList:
                case MessageType.CALL_userCase:
                    break;

                case MessageType.Call_LoginNew:
                    CallLogin();
                    break;
                case MessageType.OnLogin:
                    OnLogin();
                    break;
                case MessageType.sendToWx:
                    //分享给微信好友
                    sendToWx();
                    break;


                case MessageType.GETIMG:
                    getImg();

                    break;
                case MessageType.GETSHORTSOUND: //录制短语音
                    getShortSound();
                    break;
                case MessageType.STOPSHORTSOUND: //发送结束录制短语音
                    stopShortSound();
                    break;
                case MessageType.cancelShortSound: //取消录制短语音
                    cancelShortSound();
                    break;
                case MessageType.video:
                    callVideo((String) msg.obj);
                    break;
                case MessageType.downLoad:
                    dowloadPdf((String) msg.obj);
                    break;
                case MessageType.pdfWxShare:
                    sharePdfToWx((String) msg.obj);
                    break;
                default:
                    break;
            }
            // Handler.handleMessage is a no-op, so this call adds nothing after the dispatch.
            super.handleMessage(msg);
        }
    };

    public void KeepScreenOn() {
        // The flag keeps the screen on for as long as this window is shown; nothing in this
        // activity clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void BluetoothTurnedOn() {
        // One of several notifiers that only invoke a page function of the same name with no
        // arguments; the page must define that function or the call has no effect.
        mWebView.evaluateJavascript("javascript:BluetoothTurnedOn()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BluetoothSuccess() {
        mWebView.evaluateJavascript("javascript:BluetoothSuccess()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BluetoothDevEerror() {
        mWebView.evaluateJavascript("javascript:BluetoothDevEerror()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BluetoothDisconnect() {
        mWebView.evaluateJavascript("javascript:BluetoothDisconnect()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void EcgValue(int[] ecgValue) {
        // Builds a comma-separated list of the samples for the JavaScript call.
        String data = "";
        for (int i = 0; i < ecgValue.length; i++) {
            // No comma goes before the first value; for example [5, -3, 12] builds 5,-3,12.
            data += (i == 0 ? "" : ",") + ecgValue[i];
        }
        // The list is inserted bare, so EcgValue receives each sample as a separate argument, such
        // as EcgValue(5,-3,12); an empty array calls EcgValue().
        mWebView.evaluateJavascript("javascript:EcgValue(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void HeartRateValue(int HeartRate) {
        // The integer is inserted directly, so the page receives a number rather than a string.
        mWebView.evaluateJavascript("javascript:HeartRateValue(" + HeartRate + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void DetectionTime(int DetectionTime) {
        mWebView.evaluateJavascript("javascript:DetectionTime(" + DetectionTime + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void EcgResult(EcgResult ecgResult) {
        // The whole ECG result object is passed as a JSON object literal.
        String data = new Gson().toJson(ecgResult);
        mWebView.evaluateJavascript("javascript:EcgResult(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void StartRecording() {
        mWebView.evaluateJavascript("javascript:StartRecording()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void StartTestingEerror() {
        mWebView.evaluateJavascript("javascript:StartTestingEerror()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void EndEcord() {
        mWebView.evaluateJavascript("javascript:EndEcord()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void InvalidData() {
        mWebView.evaluateJavascript("javascript:InvalidData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void TestingEerror() {
        mWebView.evaluateJavascript("javascript:TestingEerror()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void LeadOff() {
        mWebView.evaluateJavascript("javascript:LeadOff()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void IsChecking(EndTesting mEndTestings) {
        // Reports whether the selected device is currently measuring, as the string true or false
        // inside an IsChecking object.
        IsChecking mIsChecking = new IsChecking();
        // Only types 0 and 1 fill the value, and they need moSdkDev or jhzDev to exist; other
        // types send the object with its field unset.
        switch (mEndTestings.getEquipmentType()) {

            case "0":
                mIsChecking.setIsChecking(String.valueOf(moSdkDev.isChecking()));
                break;

            case "1":
                mIsChecking.setIsChecking(String.valueOf(jhzDev.isChecking()));
                break;

        }

        String data = new Gson().toJson(mIsChecking);
        mWebView.evaluateJavascript("javascript:IsChecking(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void Disconnect(EndTesting mEndTesting) {
        // The IsChecking object sent at the end is never filled, so the page's Disconnect always
        // receives an object with default fields.
        IsChecking mIsChecking = new IsChecking();
        switch (mEndTesting.getEquipmentType()) {

            case "0":

                // Types 0, 1 and 2 create their helper when missing, so a disconnect can be issued
                // even without an earlier connect in this activity.
                if (moSdkDev == null) {
                    moSdkDev = new MoSdkDev(this);
                    moSdkDev.setwHandler(mTestHandler);
                }
                moSdkDev.Disconnect();
                break;

            case "1":
                if (jhzDev == null) {
                    jhzDev = JhzDev.getInstance();
                    jhzDev.setwHandler(mTestHandler);
                    jhzDev.setmContext(this);
                }

                jhzDev.disConect();
                break;

            case "2": //BP7
                if (bloodPeDev == null) {
                    bloodPeDev = BloodPeDev.getInstance();
                    bloodPeDev.setwHandler(mTestHandler);
                    bloodPeDev.setmContext(this);
                }
                bloodPeDev.disContent();
                break;

            case "3":
                // Type 3 only disconnects whichever of the two strip helpers already exist and
                // creates neither.
                if (bloodDev != null) {
                    bloodDev.disConecten();
                }

                if (bloodDev2 != null) {
                    bloodDev2.disConecten();
                }
                break;

        }
        String data = new Gson().toJson(mIsChecking);
        mWebView.evaluateJavascript("javascript:Disconnect(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }


    public void BloodPressureData(String data) {
        // The reading is a string inserted as written, so it must already be valid JavaScript,
        // such as a number or a JSON literal.
        mWebView.evaluateJavascript("javascript:BloodPressureData(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodPressureDataResult(BloodPe BloodPressureResult) {
        // The final blood pressure result is serialized with Gson and passed as an object literal.
        String data = new Gson().toJson(BloodPressureResult);
        mWebView.evaluateJavascript("javascript:BloodPressureDataResult(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public static boolean isOnMainThread() {
        // True only when called on the main thread, found by comparing the current thread's looper
        // with the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void BloodWaitResult() {
        mWebView.evaluateJavascript("javascript:BloodWaitResult()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodDataResult(Blood model) {

        String data = new Gson().toJson(model);
        mWebView.evaluateJavascript("javascript:BloodDataResult(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void GetBaseInfo() {

        // Sends the stored user from UserInfoSP as JSON to a page function named BaseInfo, not
        // GetBaseInfo.
        String data = new Gson().toJson(UserInfoSP.getUser(this));
        mWebView.evaluateJavascript("javascript:BaseInfo(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /*
     * 血氧仪
     * */
    public void BloodOxygenNoData() {
        mWebView.evaluateJavascript("javascript:BloodOxygenNoData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodOxygenData(OxygenData oxygenData) {
        // Oximeter readings are serialized with Gson and passed as an object literal.
        String data = new Gson().toJson(oxygenData);

        mWebView.evaluateJavascript("javascript:BloodOxygenData(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });


    }

    public void CallLogin() {
        // Clears the stored user by writing null through UserInfoSP; the page is not notified.
        UserInfoSP.setUser(this, null);
    }

    public void OnLogin() {
        mWebView.evaluateJavascript("javascript:OnLogin()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /*
       尿检仪
    * */
    public void BluetoothUSBSucess() {
        mWebView.evaluateJavascript("javascript:BluetoothUSBSucess()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodUrineData(Urine urine) {
        String data = new Gson().toJson(urine);
        mWebView.evaluateJavascript("javascript:BloodUrineData(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodUrineNoData() {
        mWebView.evaluateJavascript("javascript:BloodUrineNoData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodErrorUrine(String data) {
        // Like BloodPressureData, the text is inserted unquoted as the JavaScript argument.
        mWebView.evaluateJavascript("javascript:BloodErrorUrine(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void SuccessSearchDevice() {
        mWebView.evaluateJavascript("javascript:SuccessSearchDevice()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void FailureSearchDevice() {
        mWebView.evaluateJavascript("javascript:FailureSearchDevice()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void StopSearchDevice() {
        // Uses the SerchDev created in initData; after onDestroy clears it, this call would throw.
        mSerchDev.StopSearchDevice();
    }

    /*
     * 微信分享
     * */
    private void sendToWx() {
        //初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject mWXWebpageObject = new WXWebpageObject();
        // Builds a webpage share whose URL, title and description are the fixed values written
        // here.
        mWXWebpageObject.webpageUrl = "www.baidu.com";
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(mWXWebpageObject);
        msg.title = "网页标题 ";
        msg.description = "网页描述";
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is webpage followed by the current time in milliseconds, which tells
        // apart requests sent in different milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the message to a chat session, matching the share-to-friend label
        // in the handler.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // The request goes through the API object held by HaiBaoApplication, which must already be
        // set up there.
        HaiBaoApplication.api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type; for example type webpage at 1234 ms
        // gives webpage1234, and a null type gives just 1234.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 支付宝相关
     */

    public void alipay(String data) {
        // Passes the order string from the page to JPay; each outcome calls back into the page
        // with the channel tag alipay.
        JPay.getIntance(this).toAliPay(data, new JPay.JPayListener() {
            @Override
            public void onPaySuccess() {
                mWebView.evaluateJavascript("javascript:onPaySuccess('alipay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onPayError(int error_code, String msg) {
                // The error code and message are not forwarded; the page only learns that the
                // alipay channel failed.
                mWebView.evaluateJavascript("javascript:onPayError('alipay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onPayCancel() {
                mWebView.evaluateJavascript("javascript:onPayCancel('alipay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * 微信支付相关
     */

    public void wxpay(wxmodel model) {

        // The prepay id and order number come from the page's wxmodel, while the nonce and
        // timestamp are generated here for each payment; outcomes are tagged wxpay.
        JPay.getIntance(this).toWxPay("YOUR_WX_APP_ID", "YOUR_WX_PARTNER_ID", model.getPrepay_id(), getNonceStr(), getTimeStamp(), model.getOrderSn(), new JPay.JPayListener() {
            @Override
            public void onPaySuccess() {
                mWebView.evaluateJavascript("javascript:onPaySuccess('wxpay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onPayError(int error_code, String msg) {
                mWebView.evaluateJavascript("javascript:onPayError('wxpay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onPayCancel() {
                mWebView.evaluateJavascript("javascript:onPayCancel('wxpay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    private String getNonceStr() {
        Random random = new Random();
        // nextInt(22) yields 0 to 21, and the decimal text of that number is hashed by
        // MD5.getMessageDigest; for example 7 hashes the bytes of the string 7.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(22)).getBytes());
    }

    private String getTimeStamp() {
        // Whole seconds since the epoch as text; for example 1234567 ms gives 1234.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private void backTop() {
        // Opens HomeActivity without finishing this page, so this page stays in the back stack.
        Intent intent = new Intent(this, HomeActivity.class);
        // The simple class name, NewWebActivity, tells HomeActivity which screen sent the user
        // back.
        intent.putExtra("fromWhere", this.getClass().getSimpleName());
        startActivity(intent);
    }


    /**
     * 拨打视频
     */
    private void callVideo(String roomid) {
        // Starts the video screen for the room id given by the page.
        Intent intent = new Intent(NewWebActivity.this, VideoChatViewActivity.class);
        intent.putExtra("roomid", roomid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 10003 routes the call's result to the hangVideo branch of onActivityResult.
        startActivityForResult(intent, 10003);
    }


    //选择图片
    public void getImg() {
        // The chosen image arrives later in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        openGallery();
    }

    //打开相册
    private void openGallery() {
        // Single-image selection with compression enabled; onActivityResult reads the compressed
        // path of the first result, so compression must stay on for that path to exist.
        PictureSelector.create(NewWebActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    public void getShortSound() {

        // Each call replaces recordAPI with a new AMR recorder, which stopShortSound or
        // cancelShortSound later stops and releases.
        recordAPI = VoiceManager.with(this)
                //获取录音接口，以及录音格式和录音底层编码等相关参数(这里指定为AMR，并且会使用默认的MediaRecord录音机)
                .getRecordAPI(VoiceType.AMR, new MediaRecordParam(MediaRecordParam.MediaEncoder.AMR_NB, MediaRecordParam.MediaFormat.AMR_NB));

        //开始录制音频文件（外部存储根目录）
        String path = Environment.getExternalStorageDirectory() + "/231.amr";
        // Every recording goes to the same fixed file at the external storage root, so each new
        // recording overwrites the previous one.
        recordAPI.startRecord(path, new RecordListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinishRecord(long mduration, String path) {
                // Rereads the fixed path rather than the callback's path argument, Base64-encodes
                // the file and sends it with the duration in milliseconds as a VoiceUploadParams
                // object.
                String data = NewWebActivity.encodeBase64File(Environment.getExternalStorageDirectory() + "/231.amr");
                VoiceUploadParams mVoiceUploadParams = new VoiceUploadParams(data, String.valueOf(mduration));
                String json = new Gson().toJson(mVoiceUploadParams);
                mWebView.evaluateJavascript("javascript:pushShortSound(" + json + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancelled recording calls the page's onCancel; cancelShortSound leads here
                // through cancelRecord.
                mWebView.evaluateJavascript("javascript:onCancel()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Recording errors are reported only as a call to onError, with no detail about
                // the exception.
                mWebView.evaluateJavascript("javascript:onError()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            @Override
            public void onAmplitudeChanged(int amplitude) {
                //录音振幅变化时回调
            }

            @Override
            public void onRecordBytes(byte[] bytes, int offset, int length) {
                //录音时的pcm数据回调
            }
        });
    }

    /**
     * Recorder created by getShortSound; it stays null until the first recording starts.
     */
    RecordAPI recordAPI;

    public void stopShortSound() {
        // stopRecord finishes the file, which leads to onFinishRecord uploading it, and release
        // frees the recorder afterwards.
        if (recordAPI != null) {
            recordAPI.stopRecord();
            recordAPI.release();
        }
    }

    public void cancelShortSound() {
        // cancelRecord discards the recording, so the page hears onCancel instead of
        // pushShortSound.
        if (recordAPI != null) {
            recordAPI.cancelRecord();
            recordAPI.release();
        }
        VoiceManager.with(this).getPlayerAPI(VoiceType.PCM_16BIT).startPlay("", new PlayListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Reads the whole file into memory and returns it as Base64 text, or null if opening or
     * reading fails.
     */
    public static String encodeBase64File(String path) {
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            // The buffer is sized to the file length, so the file must be smaller than 2 GB for
            // the int cast to hold.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            // Base64.DEFAULT inserts line breaks into long output, unlike the NO_WRAP used for
            // gallery photos.
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure, including a missing file, is reported as null, which Gson then writes
            // into the voice upload JSON.
            return null;
        }
    }

    /*
     * 下载pdf
     * */
    private void dowloadPdf(String data) {
        // requestPermissions returns at once without waiting for the user, so the download below
        // starts whether or not the permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }

        // The file name is the text after the last slash; for example a/b/report.pdf gives
        // report.pdf, and a URL with no slash keeps the whole string.
        String file = data.substring(data.lastIndexOf("/") + 1);
        downLoad(data, file);
    }

    //分享pdf
    private void shareDocFileToWx(String file) {
        // Looks the file up by name through Resource.getDocFile and shares it through
        // NativeShareTool, on the main thread after the download in sharePdfToWx completes.
        Resource resouce = Resource.getInstance(this);
        File fileSelect = resouce.getDocFile(file);

        nativeShareTool.shareWechatFriend(fileSelect, false);
    }


    /**
     * A single NativeShareTool is fetched when the activity object is constructed and used for
     * every document share.
     */
    final NativeShareTool nativeShareTool = NativeShareTool.getInstance(this);

    //分享pdf
    private void sharePdfToWx(String data) {
        // Downloads the PDF and then shares it; it uses the same permission request and file
        // naming as dowloadPdf.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }

        // The name is final because the background thread and the later share callback both read
        // it.
        final String file = data.substring(data.lastIndexOf("/") + 1);
        // The network download runs on a new thread, since blocking network calls are not allowed
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A main-looper handler lets the worker thread hand the share step back to the
                    // UI thread.
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    //主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    //耗时操作写在子线程中
                    URL url = new URL(data);
                    // Plain GET with 5-second connect and read timeouts; a timeout throws and is
                    // caught below.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    // Only HTTP 200 leads to a file and a share; any other status ends the thread
                    // without a callback.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        if (is != null) {
                            FileUtils fileUtils = new FileUtils();
                            // FileUtils.createFile decides where the named file is created.
                            fos = new FileOutputStream(fileUtils.createFile(file));
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            // Copies the body in chunks of up to 1024 bytes until read returns -1
                            // at the end of the stream.
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                            }
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                            // The share is posted only after the file is flushed and closed, so it
                            // reads the complete download.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareDocFileToWx(file);
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // On any exception the stack trace is printed and the posted runnable does
                    // nothing, so the page is not told about the failure.
                    NewWebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Downloads the URL into the named file on a worker thread and tells the page when it starts,
     * when it finishes, and when it fails.
     */
    public void downLoad(String data, final String file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // WebView calls must run on the main thread, so every page notification from
                    // this worker is posted through this handler.
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    //主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onDownLoad is posted before the connection opens, so the page learns
                            // of the start even if the request then fails.
                            mWebView.evaluateJavascript("javascript:onDownLoad()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                    //耗时操作写在子线程中
                    URL url = new URL(data);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Both the connect and read steps time out after 5 seconds, which throws and
                    // leads to errorDownLoad.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestMethod("GET");
                    // A non-200 status ends silently: neither finishDownLoad nor errorDownLoad
                    // reaches the page.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        if (is != null) {
                            FileUtils fileUtils = new FileUtils();
                            fos = new FileOutputStream(fileUtils.createFile(file));
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            // Copies the body in chunks of up to 1024 bytes until read returns -1.
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                            }
                        }
                        // finishDownLoad is sent only when an output file was created and its
                        // stream was closed.
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript("javascript:finishDownLoad()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Network or file errors are reported through errorDownLoad, reached through
                    // runOnUiThread and then a further post to the main looper.
                    NewWebActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript("javascript:errorDownLoad()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }
}
