/*
 * Hosts a web page and acts as the native half of its JavaScript bridge for Bluetooth health
 * devices such as ECG, blood pressure, blood, oxygen and urine meters. The AndroidtoJs object and
 * every device helper are given the same mTestHandler, so page requests and device events both
 * arrive as messages and are dispatched by its switch. Request handlers drive the device objects
 * held in fields: search, connect, start, end, status and disconnect. Event handlers call page
 * functions of matching names through evaluateJavascript, mostly with Gson JSON. Pages open one
 * another through NewWebActivity with code 10020, and data returned under that code is pushed into
 * the current page.
 */
package com.pj.zd.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.pj.zd.base.BaseActivity;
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
import com.pj.zd.navtojs.jsmodel.ecgDetail;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.utils.TbsLog;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "SdkDemo";
    /**
     * Shared Context read only by the startAction overload that takes none. It must hold a live
     * Context before that overload runs, since the Intent is built from it and launched through
     * it.
     */
    public static Context context;
    private static final int MAX_LENGTH = 14;
    /**
     * Pending file-chooser callback. onActivityResult hands it the picked Uri, or null on cancel,
     * then clears it so each callback is answered once.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Page loaded by loadUrl when the launching Intent has no url extra; initData replaces it
     * otherwise.
     */
    public String mHomeUrl = "file:///android_asset/user/userlisttest.html";
    public String title;
    private String data;
    private final int mUrlStartNum = 0;
    private int mCurrentUrl = mUrlStartNum;
    private boolean mNeedTestPage = false;

    private final int disable = 120;
    private final int enable = 255;
    private BloodPeDev bloodPeDev;
    boolean[] m_selected = new boolean[]{true, true, true, true, false, false, true};

    private MoSdkDev moSdkDev;
    private JhzDev jhzDev;
    private SerchDev mSerchDev;
    private BloodDev bloodDev;
    private BloodOxyDev bloodOxyDev;
    private BloodDev2 bloodDev2;
    private UrineDev urineDev;
    private UrineNewDev urineNewDev;

    // Routes device and JS bridge events to the matching page callbacks
    private Handler mTestHandler = new Handler() {
        // Built during activity construction with no Looper argument, so it runs on the main
        // thread's looper. That is why device and bridge messages routed here can call the WebView
        // directly from the methods below.
        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to one fixed type, so a sender must attach exactly that type
            // or a ClassCastException follows. A null obj also fails for Heart_RateValue and
            // Detection_Time, through Integer unboxing, and for Blood_ErrorUrine and GET_TOKEN,
            // through toString. Unlisted what values fall to default and are ignored.
            switch (msg.what) {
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
                case MessageType.Bluetooth_Sucess:
                    BluetoothSuccess();
                    break;
                case MessageType.Bluetooth_DevEerror:
                    BluetoothDevEerror();
                    break;
                case MessageType.Bluetooth_Disconnect:
                    BluetoothDisconnect();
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
                case MessageType.Testing_Eerror:
                    TestingEerror();
                    break;
                case MessageType.Lead_Off:
                    LeadOff();
                    break;
                case MessageType.Detection_Time:
                    DetectionTime((Integer) msg.obj);
                    break;
                case MessageType.Is_Checking:
                    IsChecking((EndTesting) msg.obj);
                    break;
                case MessageType.End_Ecord:
                    EndEcord();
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
                case MessageType.Blood_OxygenData:
                    BloodOxygenData((OxygenData) msg.obj);
                    break;
                case MessageType.Blood_OxygenNoData:
                    BloodOxygenNoData();
                    break;
                case MessageType.Blood_UrineData:
                    BloodUrineData((Urine) msg.obj);
                    break;
                case MessageType.Blood_UrineNoData:
                    BloodUrineNoData();
                    break;
                case MessageType.Blood_ErrorUrine:
                    BloodErrorUrine(msg.obj.toString());
                    break;
                case MessageType.Disconnect:
                    Disconnect((EndTesting) msg.obj);
                    break;
                case MessageType.Connect_Device:
                    ConnectDevice((ConnectDevice)msg.obj);
                    break;
                case MessageType.End_Testing:
                    EndTesting((EndTesting)msg.obj);
                    break;
                case MessageType.Start_Testing:
                    StartTesting((StartTesting)msg.obj);
                    break;
                case MessageType.SEARCH_Device:
                    SearchDevice((SearchDevice)msg.obj);
                    break;
                case MessageType.SEARCH_Stop:
                    StopSearchDevice();
                    break;
                case MessageType.PAGE_ADJUSTMENT:
                    PageAdjustment((ActivityJump) msg.obj);
                    break;
                case MessageType.PAGE_AdjustmentLast:
                    toLastPage((ActivityJump) msg.obj);
                    break;
                case MessageType.CALL_Chat:
                    toChat((HchatModel)msg.obj);
                    break;
                case MessageType.CALL_Login:
                    toLogin();
                    break;
                case MessageType.NET_Success:
                    toJsNetSuccess((ResponseModel) msg.obj);
                    break;
                case MessageType.NET_Failure:
                    toJsNetFailure((ResponseModel) msg.obj);
                    break;
                // Closes this page without setting a result, unlike toLastPage, so the opener's
                // onActivityResult receives RESULT_CANCELED and pushes no data.
                case MessageType.BACK_LastPage:
                    finish();
                    break;
                case MessageType.CALL_ecgDetail:
                    toecgDetail((ecgDetail)msg.obj);
                    break;
                case MessageType.GET_TOKEN:
                    sendToken(msg.obj.toString());
                    break;
                case MessageType.Keep_ScreenOn:
                    KeepScreenOn();
                    break;
                case MessageType.Call_LoginNew:
                    CallLogin();
                    break;
                case MessageType.LOGINSUCESS:
                    loginsucess();
                    break;
                case MessageType.LoginWin:
                    LoginWin();
                    break;
                case MessageType.Get_BaseInfo:
                    GetBaseInfo();
                    break;
                case MessageType.Bluetooth_USB_Sucess:
                    BluetoothUSBSucess();
                    break;
                case MessageType.OnLogin:
                    OnLogin();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same launch as the overloads below, but it uses the static context field instead of a passed
     * Context.
     */
    public static void startAction(String url, String title, String data) {
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Opens a NewWebActivity on the given page with url and title only, without a data extra.
     */
    public static void startAction(Context mcontext, String url, String title) {
        Intent intent = new Intent(mcontext, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mcontext.startActivity(intent);
    }

    public static void startAction(Context mcontext, String url, String title, String data) {
        Intent intent = new Intent(mcontext, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        mcontext.startActivity(intent);
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The url extra gates all three reads. When it is absent, mHomeUrl keeps its default, and
        // title and data stay null even if those extras were sent.
        if (getIntent().getStringExtra("url") != null) {
            mHomeUrl = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            data = getIntent().getStringExtra("data");
        }
        // The search helper gets the handler so it can report its results through the same message
        // switch that starts and stops it.
        mSerchDev=new SerchDev(this);
        mSerchDev.setmHandler(mTestHandler);
    }


    @Override
    protected void loadUrl() {
        // The bridge is registered under the name native before the page is loaded, so scripts on
        // mHomeUrl can reach it. It is handed mTestHandler, the route by which its requests reach
        // the methods below.
        AndroidtoJs test = new AndroidtoJs(this, getWindow());
        test.setmHandler(mTestHandler);
        mWebView.addJavascriptInterface(test, "native");
        mWebView.loadUrl(mHomeUrl);
    }

    @Override
    protected void pageFinished() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // There are three outcomes. RESULT_OK with request code 0 answers the pending file
        // chooser. RESULT_CANCELED answers it with null. The custom code 10020, set by toLastPage,
        // carries a JSON payload for the page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && uploadFile != null) {
                // Inside this branch resultCode is already RESULT_OK, so the value is
                // data.getData(), or null when no Intent came back.
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        } else if (resultCode == 10020) {
            // The returned JSON, for example {"id":3} serialized by toLastPage, goes to the page's
            // pushData function. A result with code 10020 but no Intent would throw here.
            pushData(data.getStringExtra("data"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch that delivers a data URI navigates the existing WebView to it. An Intent
        // without data, or one arriving before the WebView exists, is ignored.
        if (intent != null && mWebView != null && intent.getData() != null) {
            mWebView.loadUrl(intent.getData().toString());
        }
    }

    /**
     * Returns to the screen that opened this one through PageAdjustment. The page data becomes
     * JSON in the data extra under result code 10020, and the opener's onActivityResult forwards
     * it to its own page through pushData.
     */
    public void toLastPage(ActivityJump activityJump) {
        Gson gson = new Gson();
        String json = gson.toJson(activityJump.getData());
        Intent i = new Intent();
        i.putExtra("data", json);
        setResult(10020, i);
        finish();
    }

    public void PageAdjustment(ActivityJump activityJump) {
        Gson gson = new Gson();
        String json = gson.toJson(activityJump.getData());
        String url = "file:///android_asset/" + activityJump.getUrl() + ".html";
        Intent intent = new Intent(this, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", activityJump.getTitle());
        intent.putExtra("data", json);
        startActivityForResult(intent, 10020);
    }

    public void toLogin() {
    }

    /**
     * Calls the page function named in the response with the result spliced in unquoted, so the
     * result must already be a JavaScript expression such as JSON text. For function onUser and
     * result {"ok":1}, the script is javascript:onUser({"ok":1}).
     */
    public void toJsNetSuccess(ResponseModel responseModel) {
        mWebView.evaluateJavascript("javascript:" + responseModel.getFunction() + "(" + responseModel.getResult() + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Failure calls the separate refunction name with no arguments, so the page learns only that
     * the request failed, not why.
     */
    public void toJsNetFailure(ResponseModel responseModel) {
        mWebView.evaluateJavascript("javascript:" + responseModel.getRefunction() + "()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * The data is wrapped in single quotes, so the page receives it as a string it must parse
     * itself. The text has to be free of unescaped single quotes and line breaks to stay one valid
     * JavaScript literal.
     */
    public void pushData(String data) {
        mWebView.evaluateJavascript("javascript:pushData('" + data + "')", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Uses the same quoted-string delivery as pushData, under the page function sendToken. The
     * token comes from the GET_TOKEN message through toString.
     */
    public void sendToken(String token) {
        mWebView.evaluateJavascript("javascript:sendToken('" + token + "')", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Unlike pushData, the chat data is spliced in unquoted and must already be a JavaScript value
     * such as JSON.
     */
    public void sendChat(String chatData) {
        mWebView.evaluateJavascript("javascript:sendChat(" + chatData + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void toChat(HchatModel hchatModel) {
    }

    public void toecgDetail(ecgDetail ecgDetail){
        Bundle bundle = new Bundle();
        bundle.putInt("id",2);
        bundle.putInt("type",10);
        bundle.putString("createtime", ecgDetail.getTesttime());
        bundle.putString("uuid", ecgDetail.getUuid());
    }

    /**
     * Only searchType 1 starts a scan. The devType picks the name handed to SerchDev before
     * scanning: type 1 passes null, and types 2 to 5 pass a fixed device name. Any other
     * searchType or devType does nothing and sends no reply from here. A null searchType or
     * devType throws NullPointerException.
     */
    public void SearchDevice(SearchDevice searchDevice) {

        if (searchDevice.getSearchType().equals("1")) {
            switch (searchDevice.getDevType()) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Reports one found device to the page as JSON built from the BluetoothDevice: its address,
     * its name and the integer from getType. Android defines that integer as 0 unknown, 1 classic,
     * 2 LE and 3 dual. Gson leaves out null fields by default, so a device with no name arrives
     * without its name field.
     */
    public void SearchCompleted(BluetoothDevice bluetoothDevice) {
        DevInfo devInfo = new DevInfo();
        devInfo.setDevMac(bluetoothDevice.getAddress());
        devInfo.setDevName(bluetoothDevice.getName());
        devInfo.setDevType(bluetoothDevice.getType());
        Gson gson = new Gson();
        String json = gson.toJson(devInfo);
        mWebView.evaluateJavascript("javascript:SearchCompleted(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Connects to the device the page picked, chosen by equipmentType 0 to 5. Each branch gives
     * the device object mTestHandler, the address and, where used, a Context before the connect
     * call, so the object can report back through the message switch. The object is kept in a
     * field that StartTesting, EndTesting, IsChecking and Disconnect reuse. An unlisted type does
     * nothing.
     */
    public void ConnectDevice(ConnectDevice connectDevice) {

        switch (connectDevice.getEquipmentType()) {
            case "0":
                moSdkDev = new MoSdkDev(this);
                moSdkDev.setwHandler(mTestHandler);
                // Type 0 makes a fresh MoSdkDev on every connect and parses the page's type string
                // as an int. A non-numeric value such as "a" throws NumberFormatException.
                moSdkDev.connectBluetooth(connectDevice.getDevMac(),Integer.parseInt(connectDevice.getType()));
                break;
            case "1":
                jhzDev = jhzDev.getInstance();
                jhzDev.setwHandler(mTestHandler);
                jhzDev.goToConect(connectDevice.getDevMac());
                break;
            case "2":
                String mDevAddress = connectDevice.getDevMac();
                bloodPeDev=bloodPeDev.getInstance();
                bloodPeDev.setwHandler(mTestHandler);
                bloodPeDev.setDevMac(mDevAddress);
                bloodPeDev.setmContext(this);
                bloodPeDev.connect();
                break;
            case "3":
                // Type 3 is split by name: exactly BeneCheck goes to BloodDev, and any other name
                // goes to BloodDev2. A null devName throws here.
                if(connectDevice.getDevName().equals("BeneCheck")){
                    bloodDev = bloodDev.getInstance();
                    bloodDev.setwHandler(mTestHandler);
                    bloodDev.setDevAddress(connectDevice.getDevMac());
                    bloodDev.setmContext(this);
                    bloodDev.initDetection();
                }else{
                    bloodDev2 = bloodDev2.getInstance();
                    bloodDev2.setwHandler(mTestHandler);
                    bloodDev2.setDevAddress(connectDevice.getDevMac());
                    bloodDev2.setmContext(this);
                    bloodDev2.initDetection();
                }
                break;
            case "4":
                urineNewDev = urineNewDev.getInstance();
                urineNewDev.setwHandler(mTestHandler);
                urineNewDev.setDevAddress(connectDevice.getDevMac());
                urineNewDev.setmContext(this);
                urineNewDev.initDetection();
                break;
            case "5":
                String oxygenDevAddress = connectDevice.getDevMac();
                bloodOxyDev = BloodOxyDev.getInstance();
                bloodOxyDev.setmContext(this);
                bloodOxyDev.setmDeviceAddress(oxygenDevAddress);
                bloodOxyDev.setwHandler(mTestHandler);
                bloodOxyDev.contentDev();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first, so no queued device event reaches a method that
        // calls the WebView after it is destroyed on the next line.
        if (mTestHandler != null) {
            mTestHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Device objects that expose a teardown are stopped before their fields are cleared. The
        // others only have their fields set to null here.
        if (moSdkDev != null) {
            moSdkDev.unregisterReceiver();
            moSdkDev = null;
        }
        if (jhzDev != null) {
            jhzDev = null;
        }
        if (bloodPeDev != null) {
            bloodPeDev = null;
        }
        if (bloodDev != null) {
            bloodDev.stopDetection();
            bloodDev.onPa();
            bloodDev = null;
        }
        if (bloodDev2!= null) {
            bloodDev2.stopDetection();
            bloodDev2.onPa();
            bloodDev2 = null;
        }
        if (urineNewDev!= null) {
            urineNewDev.stopDetection();
            urineNewDev.onPa();
            urineNewDev = null;
        }
        if (bloodOxyDev != null) {
            bloodOxyDev=null;
        }
        if (mSerchDev != null) {
            mSerchDev= null;
        }
        super.onDestroy();
    }

    /**
     * Starts a measurement for the type the page names. Type 0 builds a new MoSdkDev rather than
     * reusing the one from ConnectDevice. Types 1, 2 and 4 fetch their instance and reattach
     * handler and context before starting. Types 3 and 5 and unknown values do nothing. The
     * default label placed before case 3 does not change which case matches.
     */
    public void StartTesting(StartTesting startTesting) {
        switch (startTesting.getEquipmentType()) {
            case "0":
                moSdkDev = new MoSdkDev(this);
                moSdkDev.setwHandler(mTestHandler);
                moSdkDev.startRecord();
                break;
            case "1":
                jhzDev = jhzDev.getInstance();
                jhzDev.setwHandler(mTestHandler);
                jhzDev.setmContext(this);
                jhzDev.startRecord();
                break;
            case "2":
                bloodPeDev = bloodPeDev.getInstance();
                bloodPeDev.setwHandler(mTestHandler);
                bloodPeDev.setmContext(this);
                bloodPeDev.startTest();
                break;
            default:
                break;
            case "3":
                break;
            case "4":
                urineNewDev = urineNewDev.getInstance();
                urineNewDev.setwHandler(mTestHandler);
                urineNewDev.setmContext(this);
                // Unlike the type 4 connect path, this start path sets isTest to true before the
                // same initDetection call.
                urineNewDev.isTest = true;
                urineNewDev.initDetection();
                break;
            case "5":
                break;
        }
    }

    /**
     * Stops a running measurement. Types 1 and 4 call the stored field directly, so they need an
     * earlier ConnectDevice or StartTesting for that type; with the field null they throw
     * NullPointerException. Type 0 again acts through a new MoSdkDev.
     */
    public void EndTesting(EndTesting endTesting) {
        switch (endTesting.getEquipmentType()) {
            case "0":
                moSdkDev = new MoSdkDev(this);
                moSdkDev.setwHandler(mTestHandler);
                moSdkDev.stopRecord();
                break;
            case "1":
                jhzDev.stopRecord();
                break;
            case "2":
                break;
            case "3":
                break;
            case "4":
                urineNewDev.Stop();
                break;
            case "5":
                break;
        }
    }

    /**
     * Needs mSerchDev from initData. The field is nulled in onDestroy.
     */
    public void StopSearchDevice() {
        mSerchDev.StopSearchDevice();
    }

    public void LoginWin() {
    }

    /**
     * This and the similar methods below forward one device or search event to the page function
     * of the same name. The empty ValueCallback discards whatever the script returns.
     */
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

    public void BluetoothTurnedOn() {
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

    /**
     * Samples are joined with commas and spliced in unquoted, so each becomes a separate argument.
     * For example, {12, -3, 40} gives javascript:EcgValue(12,-3,40), and an empty array gives
     * EcgValue() with no arguments.
     */
    public void EcgValue(int[] ecgData) {
        String result = "";
        for (int i = 0; i < ecgData.length; i++) {
            result = result + (i == 0 ? "" : ",") + ecgData[i];
        }
        mWebView.evaluateJavascript("javascript:EcgValue(" + result + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void HeartRateValue(int heartRate) {
        mWebView.evaluateJavascript("javascript:HeartRateValue(" + heartRate + ")", new ValueCallback<String>() {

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

    /**
     * Gson turns the result into a JSON literal, which the page receives as an object argument.
     */
    public void EcgResult(EcgResult ecgResult) {
        Gson gson = new Gson();
        String json = gson.toJson(ecgResult);
        mWebView.evaluateJavascript("javascript:EcgResult(" + json + ")", new ValueCallback<String>() {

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

    /**
     * Answers the page's status query. Only types 0 and 1 fill the flag, from the stored device's
     * isChecking turned into text such as "true". Other types send the object with its flag unset.
     * Types 0 and 1 need the device field set by an earlier connect or start.
     */
    public void IsChecking(EndTesting endTesting) {
        IsChecking isChecking = new IsChecking();
        switch (endTesting.getEquipmentType()) {
            case "0":
                isChecking.setIsChecking(moSdkDev.isChecking()+"");
                break;
            case "1":
                isChecking.setIsChecking(jhzDev.isChecking()+"");
                break;
            case "2":
                break;
            case "3":
                break;
            case "4":
                break;
            case "5":
                break;
            default:
                break;
        }
        Gson gson = new Gson();
        String json = gson.toJson(isChecking);
        mWebView.evaluateJavascript("javascript:IsChecking(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Disconnects by type. For types 0, 1 and 2 it first creates and wires the device when its
     * field is null, so a disconnect request works without a prior connect in this activity. Type
     * 3 disconnects whichever of BloodDev and BloodDev2 exists. Afterwards the page is told
     * Disconnect for every type, with an IsChecking object whose flag is never set here.
     */
    public void Disconnect(EndTesting endTesting) {
        IsChecking isChecking = new IsChecking();
        switch (endTesting.getEquipmentType()) {
            case "0":
                if (moSdkDev == null) {
                    moSdkDev = new MoSdkDev(this);
                    moSdkDev.setwHandler(mTestHandler);
                }
                moSdkDev.Disconnect();
                break;
            case "1":
                if (jhzDev == null) {
                    jhzDev = jhzDev.getInstance();
                    jhzDev.setwHandler(mTestHandler);
                    jhzDev.setmContext(this);
                }
                jhzDev.disConect();
                break;
            case "2":
                if (bloodPeDev == null) {
                    bloodPeDev = bloodPeDev.getInstance();
                    bloodPeDev.setwHandler(mTestHandler);
                    bloodPeDev.setmContext(this);
                }
                bloodPeDev.disContent();
                break;
            case "3":
                if (bloodDev != null) {
                    bloodDev.disConecten();
                }
                if (bloodDev2!= null) {
                    bloodDev2.disConecten();
                }
                break;
            case "4":
                break;
            case "5":
                break;
            default:
                break;
        }
        Gson gson = new Gson();
        String json = gson.toJson(isChecking);
        mWebView.evaluateJavascript("javascript:Disconnect(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * The reading is spliced in unquoted, so the sender must supply text that is a JavaScript
     * value, such as a number or JSON.
     */
    public void BloodPressureData(String bloodData) {
        mWebView.evaluateJavascript("javascript:BloodPressureData(" + bloodData + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodPressureDataResult(BloodPe bloodData) {
        Gson gson = new Gson();
        String json = gson.toJson(bloodData);
        mWebView.evaluateJavascript("javascript:BloodPressureDataResult(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Compares the calling thread's looper with the main one. A thread without a looper gets null
     * from myLooper and so returns false.
     */
    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void BloodWaitResult() {
        mWebView.evaluateJavascript("javascript:BloodWaitResult()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodDataResult(Blood bloodData) {
        Gson gson = new Gson();
        String json = gson.toJson(bloodData);
        mWebView.evaluateJavascript("javascript:BloodDataResult(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Sends the stored user to the page as JSON. If UserInfoSP returns null, Gson writes the text
     * null and the page receives BaseInfo(null).
     */
    public void GetBaseInfo() {
        Gson gson = new Gson();
        String json = gson.toJson(UserInfoSP.getUser(LoginActivity.this));
        mWebView.evaluateJavascript("javascript:BaseInfo(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodOxygenNoData() {
        mWebView.evaluateJavascript("javascript:BloodOxygenNoData()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BloodOxygenData(OxygenData bloodData) {
        Gson gson = new Gson();
        String json = gson.toJson(bloodData);
        mWebView.evaluateJavascript("javascript:BloodOxygenData(" + json + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Passes null to UserInfoSP.setUser, the same store GetBaseInfo reads. The page is not
     * notified from here.
     */
    public void CallLogin(){
        UserInfoSP.setUser(LoginActivity.this,null);
    }

    public void OnLogin(){
        mWebView.evaluateJavascript("javascript:OnLogin()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void BluetoothUSBSucess(){
        mWebView.evaluateJavascript("javascript:BluetoothUSBSucess()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });

    }

    /**
     * Keeps the screen on while this window is visible. The flag stays set until the window is
     * gone or the flag is cleared.
     */
    public void KeepScreenOn(){
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public void BloodUrineData(Urine bloodData) {
        Gson gson = new Gson();
        String json = gson.toJson(bloodData);
        mWebView.evaluateJavascript("javascript:BloodUrineData(" + json + ")", new ValueCallback<String>() {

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
    /**
     * The page function is LoginSucess with a capital L, while this method is loginsucess. The
     * name in the script string is the one the page must define.
     */
    public void loginsucess() {
        mWebView.evaluateJavascript("javascript:LoginSucess()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * The error text is spliced in unquoted, so it must be a JavaScript value. A bare word such as
     * timeout would be read as a variable name.
     */
    public void BloodErrorUrine(String errorData) {
        mWebView.evaluateJavascript("javascript:BloodErrorUrine("+errorData+")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }


}
