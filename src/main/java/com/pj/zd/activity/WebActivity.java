/*
 * Hosts local HTML pages in a full-screen X5 web view and acts as the native side of their
 * JavaScript bridge. onCreate reads the url, title and data extras and posts a delayed message.
 * Handling that message builds the web views, registers an AndroidtoJs bridge named "native" on
 * each, and loads the pages. Each bridge posts typed messages to mTestHandler on the main thread.
 * The handler turns each message into a native action or into a call of a named page function
 * through evaluateJavascript, with values passed as JSON, bare numbers or escaped strings. Payment
 * outcomes, chat broadcasts and device events come back to the page the same way.
 */
package com.pj.zd.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.pj.zd.R;
import com.pj.zd.common.ActivityPageManager;
import com.pj.zd.common.UserInfoSP;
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
import com.pj.zd.navtojs.jsmodel.OxygenData;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.pj.zd.navtojs.jsmodel.SearchDevice;
import com.pj.zd.navtojs.jsmodel.StartTesting;
import com.pj.zd.navtojs.jsmodel.Urine;
import com.pj.zd.navtojs.jsmodel.ecgDetail;
import com.pj.zd.navtojs.jsmodel.wxmodel;
import com.pj.zd.pay.JPay;
import com.pj.zd.service.ChatService;
import com.pj.zd.utils.MD5;
import com.pj.zd.utils.StatusBarUtil;
import com.pj.zd.utils.TimeUtils;
import com.pj.zd.utils.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Random;

/**
 * Keeps two web views. mWebView is the X5 view built in init and loaded with mHomeUrl. webView is
 * an optional platform WebView from the layout, loaded with data. Most page calls go to mWebView,
 * while onRestart, onStop, GetBaseInfo and webBywebTo go to webView.
 */
public class WebActivity extends AppCompatActivity {
    /**
     * Queued 5000 ms after each page finishes loading; mBaseHandler's switch has no case for it,
     * so it arrives and nothing happens.
     */
    public static final int MSG_OPEN_TEST_URL = 0;
    /**
     * Posted from onCreate so that init runs after onCreate has returned.
     */
    public static final int MSG_INIT_UI = 1;

    /**
     * Default start page for mWebView; onCreate overwrites it with the url extra, which leaves it
     * null when the intent carries no such extra.
     */
    public String mHomeUrl = "file:///android_asset/user/userlisttest.html";

    public X5WebView mWebView;
    public ViewGroup mViewParent;
    /**
     * Found by id R.id.web in initView and null when the layout has no such view, which is why
     * onRestart and onStop check it before use.
     */
    public WebView webView;
    /**
     * title is handed to the page by getTitledata; data is the address webView loads in initView.
     * Both come from intent extras read in onCreate.
     */
    public String title;
    public String data;

    @SuppressLint("HandlerLeak")
    private Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UI:
                    init();
                    break;
            }
        }
    };
    /**
     * Receives the messages each AndroidtoJs bridge posts and runs them on the main thread, where
     * evaluateJavascript and view calls belong. Each case casts msg.obj to the type its handler
     * expects, so a sender must attach exactly that type; a wrong type throws ClassCastException.
     * A null obj throws in the Integer cases, which unbox it, and in GET_TOKEN and
     * Blood_ErrorUrine, which call toString on it.
     */
    private Handler mTestHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MessageType.Bluetooth_DevEerror:
                    BluetoothDevEerror();
                    break;
                case MessageType.Bluetooth_Disconnect:
                    BluetoothDisconnect();
                    break;
                case MessageType.Bluetooth_Sucess:
                    BluetoothSuccess();
                    break;
                case MessageType.Start_TestingEerror:
                    StartTestingEerror();
                    break;
                case MessageType.Heart_RateValue:
                    HeartRateValue((Integer) msg.obj);
                    break;
                case MessageType.Ecg_Value:
                    EcgValue((int[]) msg.obj);
                    break;
                case MessageType.Start_Recording:
                    StartRecording();
                    break;
                case MessageType.Invalid_Data:
                    InvalidData();
                    break;
                case MessageType.Ecg_Result:
                    EcgResult((EcgResult) msg.obj);
                    break;
                case MessageType.Lead_Off:
                    LeadOff();
                    break;
                case MessageType.Disconnect:
                    Disconnect((EndTesting) msg.obj);
                    break;
                case MessageType.End_Ecord:
                    EndEcord();
                    break;
                case MessageType.Detection_Time:
                    DetectionTime((Integer) msg.obj);
                    break;
                case MessageType.BloodPressureData:
                    BloodPressureData((String) msg.obj);
                    break;
                case MessageType.BloodPressureDataResult:
                    BloodPressureDataResult((BloodPe) msg.obj);
                    break;
                case MessageType.Blood_DataResult:
                    BloodDataResult((Blood) msg.obj);
                    break;
                case MessageType.BloodWait_Result:
                    BloodWaitResult();
                    break;
                case MessageType.Blood_OxygenNoData:
                    BloodOxygenNoData();
                    break;
                case MessageType.Blood_OxygenData:
                    BloodOxygenData((OxygenData) msg.obj);
                    break;
                case MessageType.Blood_UrineNoData:
                    BloodUrineNoData();
                    break;
                case MessageType.Blood_UrineData:
                    BloodUrineData((Urine) msg.obj);
                    break;
                case MessageType.ALIPAY:
                    alipay((String) msg.obj);
                    break;
                case MessageType.WXPAY:
                    wxpay((wxmodel) msg.obj);
                    break;
                case MessageType.BACKTOTOP:
                    backTop();
                    break;
                // WEBBYWEB answers mWebView's page, while webBywebTo below answers the layout page
                // in webView.
                case MessageType.WEBBYWEB:
                    webByweb((String) msg.obj);
                    break;
                case MessageType.getTitle:
                    getTitledata();
                    break;
                case MessageType.webBywebTo:
                    webBywebTo((String) msg.obj);
                    break;
                // toString accepts any object type here, unlike the casting cases around it.
                case MessageType.GET_TOKEN:
                    sendToken(msg.obj.toString());
                    break;
                case MessageType.PAGE_ADJUSTMENT:
                    PageAdjustment((ActivityJump) msg.obj);
                    break;
                case MessageType.PAGE_AdjustmentLast:
                    toLastPage((ActivityJump) msg.obj);
                    break;
                case MessageType.NET_Success:
                    toJsNetSuccess((ResponseModel) msg.obj);
                    break;
                case MessageType.NET_Failure:
                    toJsNetFailure((ResponseModel) msg.obj);
                    break;
                // Closes the page without setting a result, unlike PAGE_AdjustmentLast, which
                // hands data back to the caller first.
                case MessageType.BACK_LastPage:
                    finish();
                    break;
                // These three message types are accepted and dropped with no action.
                case MessageType.CLEAR_Button:
                case MessageType.CALL_EcgList:
                case MessageType.CALL_userCase:
                    break;
                case MessageType.CALL_Chat:
                    toChat((HchatModel) msg.obj);
                    break;
                case MessageType.CALL_Login:
                    toLogin();
                    break;
                case MessageType.CALL_ecgDetail:
                    toecgDetail((ecgDetail) msg.obj);
                    break;
                case MessageType.SEARCH_Device:
                    SearchDevice((SearchDevice) msg.obj);
                    break;
                case MessageType.SEARCH_Stop:
                    StopSearchDevice();
                    break;
                case MessageType.Connect_Device:
                    ConnectDevice((ConnectDevice) msg.obj);
                    break;
                case MessageType.Start_Testing:
                    StartTesting((StartTesting) msg.obj);
                    break;
                case MessageType.End_Testing:
                    EndTesting((EndTesting) msg.obj);
                    break;
                case MessageType.LOGINSUCESS:
                    loginsucess();
                    break;
                case MessageType.LoginWin:
                    LoginWin();
                    break;
                case MessageType.GETIMG:
                    getImg();
                    break;
                case MessageType.GETSHORTSOUND:
                    getShortSound();
                    break;
                case MessageType.STOPSHORTSOUND:
                    stopShortSound();
                    break;
                case MessageType.cancelShortSound:
                    cancelShortSound();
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
                case MessageType.Testing_Eerror:
                    TestingEerror();
                    break;
                case MessageType.Is_Checking:
                    IsChecking((EndTesting) msg.obj);
                    break;
                case MessageType.Blood_ErrorUrine:
                    BloodErrorUrine(msg.obj.toString());
                    break;
                case MessageType.Bluetooth_USB_Sucess:
                    BluetoothUSBSucess();
                    break;
                case MessageType.Get_BaseInfo:
                    GetBaseInfo();
                    break;
                case MessageType.video:
                    callVideo((String) msg.obj);
                    break;
                case MessageType.Call_LoginNew:
                    CallLogin();
                    break;
                case MessageType.OnLogin:
                    OnLogin();
                    break;
                case MessageType.Keep_ScreenOn:
                    KeepScreenOn();
                    break;
            }

            // Passed on to the base Handler after dispatch; a plain Handler's handleMessage does
            // nothing further.
            super.handleMessage(msg);
        }

        ;
    };


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        setContentView(R.layout.activity_hweb);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Below API 23 the status bar layout style is also set; the light mode call below runs on
        // every level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            StatusBarUtil.setStatusBarLayoutStyle(this, true);
        StatusBarUtil.setStatusBarLightMode(this);
        // mViewParent is the container that init fills with the X5 view.
        mViewParent = findViewById(R.id.NewXwebView);
        ActivityPageManager.getInstance().addActivity(this);
        // The 10 ms delay places init after this method returns, so the url, title and data extras
        // read below are already set when init, initView and loadUrl use them.
        mBaseHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        // These overwrite the field defaults; getStringExtra returns null for an absent key.
        mHomeUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        data = getIntent().getStringExtra("data");

    }

    /**
     * Sets up the optional layout WebView: JavaScript on, zoom allowed, a wide viewport scaled to
     * fit, default caching and no scroll bars. It gets its own AndroidtoJs bridge wired to
     * mTestHandler, so messages from either page reach the same dispatch. It then loads data, the
     * address passed in the data extra. When R.id.web is absent nothing here runs and webView
     * stays null.
     */
    public void initView() {
        webView = findViewById(R.id.web);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
            // 滚动条设置
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            AndroidtoJs test = new AndroidtoJs(this, getWindow());
            test.setmHandler(mTestHandler);
            webView.addJavascriptInterface(test, "native");// 映射的对象
            webView.loadUrl(data);
        }
    }

    /**
     * Called from init between initView and loadUrl; it has no body here.
     */
    public void initData() {

    }

    /**
     * Registers a second AndroidtoJs bridge under the same name "native" on mWebView, then loads
     * mHomeUrl. The bridge is added before loadUrl so the first page already has it.
     */
    public void loadUrl() {
        AndroidtoJs test = new AndroidtoJs(this, getWindow());
        test.setmHandler(mTestHandler);
        mWebView.addJavascriptInterface(test, "native");
        mWebView.loadUrl(mHomeUrl);

    }

    /**
     * Builds mWebView, fills mViewParent with it, installs the clients, applies the settings and
     * syncs cookies. Only then does it run initView, initData and loadUrl, so both pages start
     * with JavaScript and DOM storage already enabled. Its only trigger is the single MSG_INIT_UI
     * message from onCreate.
     */
    private void init() {
        // Null attributes create the view from code; the layout params size it to match its parent
        // in both directions.
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page load queues MSG_OPEN_TEST_URL and then runs the pageFinished
                // hook.
                mBaseHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 5000);

                pageFinished();
            }

            ;
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });

        // The listener body is empty, so a download the page starts ends here and no file is
        // fetched.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        // App cache and DOM storage give the pages local storage; the cache directory and size are
        // set below.
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);

        // Gated at API 16, the level at which the platform settings gained the file-URL access
        // switches. Both switches are off, so a script on a file URL page cannot read other files
        // or reach other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            webSetting.setAllowFileAccess(true);
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache without a size cap.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (private) creates each directory on first use and returns its path.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The two readings are taken back to back, so the logged cost covers only the time between
        // them.
        long startTime = System.currentTimeMillis();
        long cost = System.currentTimeMillis() - startTime;
        TbsLog.d("time-cost", "cost time: " + cost);
        // createInstance has to come before getInstance; sync then asks the manager to write
        // cookies out.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        initView();
        initData();
        loadUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only back, calls the page's ListenBack(), and the returned value is
        // ignored. super.onKeyDown is skipped and false is returned, so the activity's default
        // back handling does not start here; the script decides, for example by posting
        // BACK_LastPage.
        mWebView.evaluateJavascript("javascript:ListenBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tells the layout page through its onRestart() that the activity is visible again; the
        // null check covers layouts without R.id.web.
        if (webView != null) {
            webView.evaluateJavascript("javascript:onRestart()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Tells the layout page through its onStop() that the activity is no longer visible, with
        // the same null check as onRestart.
        if (webView != null) {
            webView.evaluateJavascript("javascript:onStop()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }

    /*
        跳转前一页
    */
    public void toLastPage(ActivityJump activityJump) {
        // Returns the page's data object to the activity that started this one, as JSON in the
        // data extra under result code 10020, then closes. 10020 is also the request code
        // PageAdjustment uses.
        Gson gson = new Gson();
        String dataString = gson.toJson(activityJump.getData());
        Intent intent = new Intent();
        intent.putExtra("data", dataString);
        setResult(10020, intent);
        finish();
    }


    /*
    页面跳转Activity
    */
    public void PageAdjustment(ActivityJump activityJump) {
        Gson gson = new Gson();
        String dataString = gson.toJson(activityJump.getData());
        String url = "file:///android_asset/" + activityJump.getUrl() + ".html";
        Intent intent = new Intent(this, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", activityJump.getTitle());
        intent.putExtra("data", dataString);
        startActivityForResult(intent, 10020);
    }

    /*
        Net JS 请求返回数据成功调用
     */
    public void toJsNetSuccess(ResponseModel responseModel) {
        // Calls the page function named by getFunction() with getResult() pasted in unquoted, so
        // the result must already be a JavaScript literal such as JSON. Example: function onList
        // and result {"n":1} give javascript:onList({"n":1}).
        mWebView.evaluateJavascript("javascript:" + responseModel.getFunction() + "(" + responseModel.getResult() + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /*
        Net JS 请求返回数据失败调用
     */
    public void toJsNetFailure(ResponseModel responseModel) {
        // Only the name from getRefunction() is used, and it is called with no arguments, so the
        // page gets no error detail.
        mWebView.evaluateJavascript("javascript:" + responseModel.getRefunction() + "()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /*
        将数据传递给JS
     */
    public void pushData(String data) {
        // Passes plain text, so it goes through escapeJs inside single quotes; a null argument
        // arrives as the string 'null'.
        mWebView.evaluateJavascript("javascript:pushData('" + escapeJs(data) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /*
        将Token传递给JS
     */
    public void sendToken(String data) {
        // The token from a GET_TOKEN message arrives as a toString result and reaches the page as
        // a quoted, escaped string.
        mWebView.evaluateJavascript("javascript:sendToken('" + escapeJs(data) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /*
        接收java广播Chat，并传递给JS
     */
    public void sendChat(String data) {
        // data is inserted unquoted, so it must be JSON text like the ChatHtmlModel output
        // XmppChatReceiver builds for incoming messages.
        mWebView.evaluateJavascript("javascript:newChat(" + data + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void toecgDetail(ecgDetail model) {
        // Collects the fixed values id 2 and type 10, with the record's test time and uuid, into a
        // Bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("id", 2);
        bundle.putInt("type", 10);
        bundle.putString("createtime", model.getTesttime());
        bundle.putString("uuid", model.getUuid());
    }

    /**
     * Connect_Device messages end here with no action.
     */
    public void ConnectDevice(ConnectDevice conn) {

    }

    /**
     * SEARCH_Device and SEARCH_Stop messages end in these two methods with no action.
     */
    public void SearchDevice(SearchDevice conn) {
    }

    public void StopSearchDevice() {
    }

    public void SearchCompleted(BluetoothDevice device) {
        // Reports a found Bluetooth device to the page as DevInfo JSON with its address, name and
        // type code from BluetoothDevice. Gson leaves out null fields by default, so a device with
        // no name yields an object without that field.
        DevInfo devInfoModel = new DevInfo();
        devInfoModel.setDevMac(device.getAddress());
        devInfoModel.setDevName(device.getName());
        devInfoModel.setDevType(device.getType());
        Gson gson = new Gson();
        String dataStr = gson.toJson(devInfoModel);
        mWebView.evaluateJavascript("javascript:SearchCompleted(" + dataStr + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Start_Testing messages end here with no action.
     */
    public void StartTesting(StartTesting startTesting) {
    }

    public void HeartRateValue(int heart) {
        // heart is unboxed from the Integer in msg.obj and written as a bare number: 72 gives
        // HeartRateValue(72).
        mWebView.evaluateJavascript("javascript:HeartRateValue(" + heart + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });

    }

    public void EcgValue(int[] ecg) {
        // Joins the samples with commas so the page function receives one argument per sample.
        // Example: {12, -5, 30} gives EcgValue(12,-5,30), and an empty array gives EcgValue() with
        // no arguments.
        String result = "";
        for (int i = 0; i < ecg.length; i++) {
            result = result + (i == 0 ? "" : ",") + ecg[i];
        }
        mWebView.evaluateJavascript("javascript:EcgValue(" + result + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void DetectionTime(int time) {
        // Forwards the Integer from a Detection_Time message as a bare number.
        mWebView.evaluateJavascript("javascript:DetectionTime(" + time + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * End_Testing, Disconnect and Is_Checking messages reach handlers with no body, so they end
     * without action.
     */
    public void EndTesting(EndTesting endTesting) {
    }

    public void EcgResult(EcgResult ecg) {
        // Gson's JSON for the result is a valid JavaScript object literal, so it is passed
        // unquoted.
        Gson gson = new Gson();
        String ecgString = gson.toJson(ecg);
        mWebView.evaluateJavascript("javascript:EcgResult(" + ecgString + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void StartRecording() {
        // This and the following no-argument notifiers only call the page function of the same
        // name. If that function is missing, the failure stays inside the page, because the empty
        // callback ignores the returned value.
        mWebView.evaluateJavascript("javascript:StartRecording()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void StartTestingEerror() {
        mWebView.evaluateJavascript("javascript:StartTestingEerror()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void EndEcord() {
        mWebView.evaluateJavascript("javascript:EndEcord()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void InvalidData() {
        mWebView.evaluateJavascript("javascript:InvalidData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void TestingEerror() {
        mWebView.evaluateJavascript("javascript:TestingEerror()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void LeadOff() {
        mWebView.evaluateJavascript("javascript:LeadOff()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void BluetoothSuccess() {
        mWebView.evaluateJavascript("javascript:BluetoothSuccess()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void BluetoothDevEerror() {
        mWebView.evaluateJavascript("javascript:BluetoothDevEerror()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void BluetoothDisconnect() {
        mWebView.evaluateJavascript("javascript:BluetoothDisconnect()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void Disconnect(EndTesting endTesting) {
    }

    public void BloodPressureData(String bloodData) {
        // bloodData is pasted unquoted, so the sender must supply a JavaScript expression such as
        // a number or JSON, not plain text.
        mWebView.evaluateJavascript("javascript:BloodPressureData(" + bloodData + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void BloodPressureDataResult(BloodPe bloodPe) {
        // Sent as a JSON object literal, like the other model results.
        Gson gson = new Gson();
        String json = gson.toJson(bloodPe);
        mWebView.evaluateJavascript("javascript:BloodPressureDataResult(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    //收到用户登录异常
    public void CallLogin() {
        // Stores null as the user, clearing the saved login; the page is not told about it here.
        UserInfoSP.setUser(this, null);
    }

    //收到用户登录有最后一次信息
    public void OnLogin() {
        mWebView.evaluateJavascript("javascript:OnLogin()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public static boolean isOnMainThread() {
        // True only when the calling thread's Looper is the main one; a thread without a Looper
        // gets null here and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void BloodWaitResult() {
        mWebView.evaluateJavascript("javascript:BloodWaitResult()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void GetBaseInfo() {
        // Sends the saved user as JSON to the layout page's BaseInfo(). Gson turns a missing user
        // into the literal null, giving BaseInfo(null). It calls webView, not mWebView, so it
        // serves the page loaded by initView.
        Gson gson = new Gson();
        String json = gson.toJson(UserInfoSP.getUser(this));
        webView.evaluateJavascript("javascript:BaseInfo(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    public void BloodDataResult(Blood blood) {
        Gson gson = new Gson();
        String json = gson.toJson(blood);
        mWebView.evaluateJavascript("javascript:BloodDataResult(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void IsChecking(EndTesting endTesting) {
    }

    //收到登录出平台错误，弹出登陆窗口
    public void LoginWin() {
    }

    public void BloodOxygenNoData() {
        mWebView.evaluateJavascript("javascript:BloodOxygenNoData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    public void BloodOxygenData(OxygenData oxygenData) {
        // Oxygen readings go to the page as JSON, while the no-data case above calls a separate
        // function with no arguments.
        Gson gson = new Gson();
        String json = gson.toJson(oxygenData);
        mWebView.evaluateJavascript("javascript:BloodOxygenData(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }


    //收到找到设备
    public void SuccessSearchDevice() {
        mWebView.evaluateJavascript("javascript:SuccessSearchDevice()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    //收到找不到
    public void FailureSearchDevice() {
        mWebView.evaluateJavascript("javascript:FailureSearchDevice()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    //收到打开蓝牙提示
    public void BluetoothTurnedOn() {
        mWebView.evaluateJavascript("javascript:BluetoothTurnedOn()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void BluetoothUSBSucess() {
        mWebView.evaluateJavascript("javascript:BluetoothUSBSucess()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    //收到保持屏幕常亮
    public void KeepScreenOn() {
        // The flag lasts while this window is shown; nothing in this class clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //收到血尿
    public void BloodUrineData(Urine urine) {
        // Urine results go out as JSON; the no-data and error cases use their own page functions.
        Gson gson = new Gson();
        String json = gson.toJson(urine);
        mWebView.evaluateJavascript("javascript:BloodUrineData(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void BloodUrineNoData() {
        mWebView.evaluateJavascript("javascript:BloodUrineNoData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /*
        Xmpp登录成功
     */
    public void loginsucess() {
        // Starts ChatService before telling the page, so the service is already requested when
        // LoginSucess() runs. A repeated login calls startService again, which reaches the running
        // service rather than creating a second one.
        startService(new Intent(this, ChatService.class));
        mWebView.evaluateJavascript("javascript:LoginSucess()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    public void BloodErrorUrine(String errorData) {
        // errorData is the toString of msg.obj and is pasted unquoted, so it must read as a
        // JavaScript value.
        mWebView.evaluateJavascript("javascript:BloodErrorUrine(" + errorData + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /*
        发送给己方Chat
     */
    public void selfsMessage(String chatmessage) {
        // Shows a message sent by this user; the argument is JSON from XmppChatReceiver and goes
        // in unquoted.
        mWebView.evaluateJavascript("javascript:selfsMessage(" + chatmessage + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    /**
     * A non-static inner receiver, so it can reach the activity's sendChat and selfsMessage. It
     * turns chat broadcasts into ChatHtmlModel JSON for the page. The newmessage action carries an
     * incoming message with sender, body, time and type; the out action carries a message this
     * user sent.
     */
    public class XmppChatReceiver extends BroadcastReceiver {
        private static final String TAG = "XmppInComingReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, action);
            // Other actions are ignored. b_type must hold a Smack Message.Type, because its
            // toString is called without a null check.
            switch (action) {
                case "com.jinhuaze.hearthealth.newmessage":
                    String fromId = intent.getStringExtra("b_from");
                    String body = intent.getStringExtra("b_body");
                    String time = intent.getStringExtra("b_time");
                    org.jivesoftware.smack.packet.Message.Type type = (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");
                    ChatHtmlModel chatModel = new ChatHtmlModel();
                    chatModel.setBody(body);
                    chatModel.setFormid(fromId);
                    chatModel.setType(type.toString());
                    chatModel.setStarttime(time);
                    Gson gson = new Gson();
                    String chatString = gson.toJson(chatModel);
                    sendChat(chatString);
                    break;
                case "com.jinhuaze.hearthealth.out":
                    // The recipient from b_to goes into the same formid field that holds the
                    // sender of incoming messages. The time is taken now, since this broadcast
                    // carries no b_time.
                    String toId = intent.getStringExtra("b_to");
                    String bodyself = intent.getStringExtra("b_body");
                    org.jivesoftware.smack.packet.Message.Type type1self = (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");
                    ChatHtmlModel chatModel2 = new ChatHtmlModel();
                    chatModel2.setBody(bodyself);
                    chatModel2.setFormid(toId);
                    chatModel2.setType(type1self.toString());
                    chatModel2.setStarttime(String.valueOf(TimeUtils.getCurrentTimeInLong()));
                    Gson gson1 = new Gson();
                    String chatString2 = gson1.toJson(chatModel2);
                    selfsMessage(chatString2);
                    break;
            }
        }
    }


    /**
     * CALL_Chat and CALL_Login messages end in these two methods with no action.
     */
    public void toChat(HchatModel chatModel) {

    }

    public void toLogin() {

    }

    /*
    获得照片
    */
    public void getImg() {
        openGallery();
    }

    /**
     * 开始选择图片
     */
    private void openGallery() {
        // Opens PictureSelector for one image in a four-column grid, with preview, camera capture
        // and compression on and 160 by 160 list thumbnails. minimumCompressSize(100) sets the
        // size below which a picked file is not compressed. The pick comes back through
        // onActivityResult with request code PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1).imageSpanCount(4).selectionMode(PictureConfig.SINGLE).previewImage(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 传入文件路径，获取BASE64字符串
     *
     * @param path 文件路径
     * @return BASE64字符串，读取失败时为null
     */
    public static String encodeBase64File(String path) {
        // Sizes the buffer from file.length() and fills it with a single read call. Base64.DEFAULT
        // breaks the output into lines, so the text contains newlines. Any exception, such as a
        // missing file, yields null.
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The three short-sound messages end in these methods with no action.
     */
    public void getShortSound() {

    }

    public void stopShortSound() {

    }

    public void cancelShortSound() {

    }

    public void alipay(String payString) {
        // Hands the order string to JPay and maps its three outcomes to the page's onPaySuccess,
        // onPayError and onPayCancel, each tagged 'alipay'. The error code and message are not
        // passed on.
        JPay.getIntance(this).toAliPay(payString, new JPay.JPayListener() {

            @Override
            public void onPaySuccess() {
                mWebView.evaluateJavascript("javascript:onPaySuccess('alipay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }

            @Override
            public void onPayError(int error_code, String message) {
                mWebView.evaluateJavascript("javascript:onPayError('alipay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

            }

            @Override
            public void onPayCancel() {
                mWebView.evaluateJavascript("javascript:onPayCancel('alipay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }


    public void wxpay(wxmodel payString) {
        // Sends the prepay id and order number from the page, with a fresh nonce and a timestamp
        // in seconds. The listener reports back like alipay, but with the tag 'wxpay'.
        JPay.getIntance(this).toWxPay("YOUR_WX_APP_ID", "YOUR_WX_MCH_ID", payString.getPrepay_id(), getNonceStr(), getTimeStamp(), payString.getOrderSn(), new JPay.JPayListener() {

            @Override
            public void onPaySuccess() {
                mWebView.evaluateJavascript("javascript:onPaySuccess('wxpay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }

            @Override
            public void onPayError(int error_code, String message) {
                mWebView.evaluateJavascript("javascript:onPayError('wxpay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

            }

            @Override
            public void onPayCancel() {
                mWebView.evaluateJavascript("javascript:onPayCancel('wxpay')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * 获取noncestr
     */
    private String getNonceStr() {
        // Takes a random int from 0 to 21 and passes the bytes of its decimal text to
        // MD5.getMessageDigest, so 7 gives the digest of "7". At most 22 different values can come
        // out.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(22)).getBytes());
    }

    /**
     * 获取时间
     */
    private String getTimeStamp() {
        // Whole seconds since the epoch, truncated: 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private void backTop() {
        // Opens HomeActivity with fromWhere set to the runtime class's simple name, so a subclass
        // reports its own name rather than WebActivity. This activity is not finished here.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("fromWhere", this.getClass().getSimpleName());
        startActivity(intent);
    }

    private void callVideo(String roomid) {
        // Opens VideoChatViewActivity for the given room id under request code 10003.
        Intent intent = new Intent(this, VideoChatViewActivity.class);
        intent.putExtra("roomid", roomid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 10003);
    }

    public void webByweb(String url) {
        // Hands the URL back to mWebView's page as an escaped single-quoted string.
        mWebView.evaluateJavascript("javascript:webByweb('" + escapeJs(url) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void webBywebTo(String url) {
        // Same as webByweb, but addressed to the layout page in webView.
        webView.evaluateJavascript("javascript:webBywebTo('" + escapeJs(url) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public void getTitledata() {
        // Passes the title extra to the page; a missing title becomes the string 'null' through
        // escapeJs.
        mWebView.evaluateJavascript("javascript:getTitle('" + escapeJs(title) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    // 转义后可安全放入单引号JS字符串
    private static String escapeJs(String s) {
        // Backslashes are doubled first; doing that after the quote step would double the
        // backslashes just added. Example: a'b\c becomes a\'b\\c, and a line break becomes \n. A
        // null input returns the bare word null, which callers wrap in quotes.
        if (s == null) {
            return "null";
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Called by the web client after each page load, after MSG_OPEN_TEST_URL is queued. It has no
     * body in this class, and as a public method a subclass can override it.
     */
    public void pageFinished() {

    }
}
