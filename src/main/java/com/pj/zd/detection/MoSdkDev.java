/*
 * Wraps the shared EcgOpenApiHelper instance and turns its connection, recording and statistics
 * callbacks into Message objects posted to a Handler supplied through setwHandler. The constructor
 * registers the record callback, logs in when the helper is not yet logged in, hands the connect
 * callback to HaiBaoApplication, and registers a broadcast receiver for Bluetooth adapter and bond
 * changes. Callers connect with connectBluetooth, then drive a session with startRecord and
 * stopRecord. The isRun flag those two methods set decides whether live heart-rate and ECG samples
 * are forwarded. unregisterReceiver should be called when the instance is discarded, because the
 * constructor registered the receiver on the given context.
 */
package com.pj.zd.detection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dallatec.sdk.EcgApplicationBleJhz;
import com.calnenex.osdk.EcgOpenApiCallback;
import com.calnenex.osdk.EcgOpenApiHelper;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.ConnectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.pj.zd.base.HaiBaoApplication;
import com.pj.zd.common.DetectionSetSP;
import com.pj.zd.message.MessageType;
import com.pj.zd.model.DeviceParams;
import com.pj.zd.model.EcgDataSource;
import com.pj.zd.navtojs.jsmodel.EcgResult;

public class MoSdkDev {

    private Context mContext;

    // 自己的变量
    private DeviceParams deviceParams;

    /**
     * Set to RECORD_MODE_3600 in the constructor and never reassigned here, so every startRecord
     * call uses that mode.
     */
    private EcgOpenApiHelper.RECORD_MODE recordMode;

    private BluetoothDevice bluetoothDevice;

    private BluetoothDevice device;

    EcgApplicationBleJhz sdk;

    public MoSdkDev(Context context){
        this.mContext = context;

        recordMode = EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_3600;
        // The field has no initializer, so this branch runs on every construction; the login call
        // is skipped when the shared helper already reports a logged-in state.
        if (ecgHelper == null) {
            ecgHelper = EcgOpenApiHelper.getInstance();
            ecgHelper.setRecordCallback(recordCallback);
            if (!ecgHelper.isLogin())
                ecgHelper.login("1d","1d", mLoginCallback);
        }

        HaiBaoApplication.getInstance();
        // Connection events reach mConnectCallback through the application object rather than
        // through the helper. Instance field initializers run before the constructor body, so the
        // callback is already non-null here.
        HaiBaoApplication.setConnectCallback(mConnectCallback);

        // The two custom action strings are registered alongside the Bluetooth actions, but
        // Receiver.onReceive only acts on the adapter-state and bond-state actions; any other
        // action falls through without effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("deviceSocketLost");
        intentFilter.addAction("deviceReady");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        receiver = new MoSdkDev.Receiver();
        mContext.registerReceiver(receiver,intentFilter);

        bluetoothhandler = new Handler();
    }

    private BroadcastReceiver receiver;
    //解绑
    public void unregisterReceiver() { mContext.unregisterReceiver(receiver); }

    //发送handler
    private Handler wHandler;
    /**
     * Every callback and every error path sends through this handler without a null check, so it
     * must be set before connectBluetooth or startRecord are used.
     */
    public void setwHandler(Handler wHandler) { this.wHandler = wHandler; }

    // sdk与协议相关变量
    private EcgOpenApiHelper ecgHelper;
    private String devNumber;
    /**
     * Remembered so that deviceSocketConnect can persist it once the link succeeds.
     */
    private String macAddress;      // 记录设备mac地址

    //连接蓝牙
    public void connectBluetooth(String devAddress, int deviceType){
        macAddress = devAddress;
        // TextUtils.isEmpty is true for both null and "", so such an address is stored but the
        // helper is never asked to connect and no connect callback follows.
        if(!TextUtils.isEmpty(macAddress)) {
            ecgHelper.connectBluetooth(devAddress, deviceType);
        }
    }

    //开始检测
    public void startRecord() {
        // Raised before the helper call so that samples arriving as soon as recording starts are
        // forwarded; neither catch branch clears it.
        isRun = true;
        try {
            ecgHelper.startRecord(recordMode);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = MessageType.Start_TestingEerror;
            wHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = MessageType.Start_TestingEerror;
            wHandler.sendMessage(msg);
        }
    }

    public void stopRecord() {
        // isRun is cleared whether or not the helper call throws, so live forwarding stops in both
        // cases.
        try {
            ecgHelper.stopRecord();
            isRun = false;
        } catch (Exception e) {
            e.printStackTrace();
            isRun = false;
        }
    }

    public boolean isChecking(){
        // Reads the helper's own recording state rather than isRun, so the two can disagree, for
        // example after startRecord threw.
        return ecgHelper.isRunningRecord();
    }

    //断开连接
    public void Disconnect(){
        ecgHelper.close();
    }

    // 蓝牙连接回调
    EcgOpenApiCallback.ConnectCallback mConnectCallback = new EcgOpenApiCallback.ConnectCallback() {

        @Override
        public void deviceSocketConnect(int sampleRate) {
            // The sample rate is stored even when it is zero or negative. A non-positive rate is
            // posted as Bluetooth_DevEerror and no serial number or MAC is saved. For a positive
            // rate such as 250, the device serial from the helper and the last address passed to
            // connectBluetooth are saved before Bluetooth_Sucess is posted.
            DetectionSetSP.getInstance().setSample(sampleRate);
            if (sampleRate <= 0) {
                Message msg = new Message();
                msg.what = MessageType.Bluetooth_DevEerror;
                wHandler.sendMessage(msg);
            }else {
                DetectionSetSP.getInstance().setSettingNum(ecgHelper.getDeviceSN());
                if(!TextUtils.isEmpty(macAddress)) {
                    DetectionSetSP.getInstance().setBluetoothMac(macAddress);
                }
                Message msg = new Message();
                msg.what = MessageType.Bluetooth_Sucess;
                wHandler.sendMessage(msg);
            }
        }

        @Override
        public void deviceSocketDisconnect(ConnectErr errCode) {
            // Clearing the stored serial number marks that no device is linked; the stored MAC
            // address is left in place.
            DetectionSetSP.getInstance().setSettingNum("");
            Message msg = new Message();
            msg.what = MessageType.Bluetooth_Disconnect;
            wHandler.sendMessage(msg);
        }
    };

    EcgOpenApiCallback.LoginCallback mLoginCallback = new EcgOpenApiCallback.LoginCallback() {
        @Override
        public void loginOk() {

        }

        @Override
        public void loginFailed(LoginErr errCode) {
            switch (errCode.getCode()) {
                case 40001:
                case 10001:
                case 10002:
                case 10003:
                case 10004:
                case 10005:
                case 10007:
                case 10008:
                    break;
                default:
                    break;
            }
        }
    };

    EcgOpenApiCallback.RecordCallback recordCallback = new EcgOpenApiCallback.RecordCallback() {

        @Override
        public void startFailed(CollectErr errCode) {
            Message msg = new Message();
            msg.what = MessageType.Start_TestingEerror;
            wHandler.sendMessage(msg);
        }

        @Override
        public void heartRate(int heartRate) {
            // The int is boxed to an Integer in msg.obj; samples are dropped while isRun is false,
            // which includes those arriving after stopRecord.
            if (isRun) {
                Message msg = new Message();
                msg.what = MessageType.Heart_RateValue;
                msg.obj = heartRate;
                wHandler.sendMessage(msg);
            }
        }

        @Override
        public void leadOff(boolean isLeadOff) {
        }

        @Override
        public void battery(int level) {
            // The battery level is only logged and is not forwarded to the handler.
            Log.e("TAG", "\u7535\u91cf\uff1a" + level);
        }

        @Override
        public void ecg(int[] ecgData) {
            // The array reference itself goes into msg.obj, so the handler receives the same int[]
            // the helper delivered.
            if (isRun) {
                Message msg = new Message();
                msg.what = MessageType.Ecg_Value;
                msg.obj = ecgData;
                wHandler.sendMessage(msg);
            }
        }

        @Override
        public void RR(int rr) {

        }

        @Override
        public void recordStart(String ecgId) {
            try {
                Message msg = new Message();
                msg.what = MessageType.Start_Recording;
                wHandler.sendMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void addAccelerate(short x, short y, short z) {

        }

        @Override
        public void addAccelerateVector(float vector) {

        }

        @Override
        public void recordTime(int time) {
            // Posted regardless of isRun, unlike heartRate and ecg.
            Message msg = new Message();
            msg.what = MessageType.Detection_Time;
            msg.obj = time;
            wHandler.sendMessage(msg);
        }

        @Override
        public void recordEnd(String filePath) {
            // A null path means no file was produced and is posted as Invalid_Data with a fixed
            // text. Any non-null path, even an empty one, is posted as End_Ecord, and the path
            // itself is not passed on.
            if (filePath == null){
                Message msg = new Message();
                msg.what = MessageType.Invalid_Data;
                msg.obj = "\u5173\u95ed\u8bb0\u5f55\uff0c\u672a\u751f\u6210\u6709\u6548\u6570\u636e";
                wHandler.sendMessage(msg);
            }else {
                Message msg = new Message();
                msg.what = MessageType.End_Ecord;
                wHandler.sendMessage(msg);
            }
        }

        @Override
        public void recordStatistics(String recdStr, int hr, int[] abCount, int[] leadOffCount,int leadFallCount) {
            // A null summary string or an average heart rate of 0 each post Testing_Eerror with
            // the same fixed text and return, so no EcgResult is built in either case.
            if(recdStr == null){
                Message msg = new Message();
                msg.what = MessageType.Testing_Eerror;
                msg.obj = "\u68c0\u6d4b\u6570\u636e\u5f02\u5e38\u8bf7\u91cd\u65b0\u68c0\u6d4b";
                wHandler.sendMessage(msg);
                return;
            }
            if(hr == 0){
                Message msg = new Message();
                msg.what = MessageType.Testing_Eerror;
                msg.obj = "\u68c0\u6d4b\u6570\u636e\u5f02\u5e38\u8bf7\u91cd\u65b0\u68c0\u6d4b";
                wHandler.sendMessage(msg);
                return;
            }
            String result = "";
            // abCount needs at least three entries and leadOffCount at least one, or the indexing
            // here throws ArrayIndexOutOfBoundsException.
            int sum = abCount[0]+ abCount[1]+ abCount[2]+leadOffCount[0]+leadFallCount;
            result = sum + "";

            // Each count is stored as a decimal string built with + "", for example abCount
            // {2,1,0} gives "2", "1" and "0". The device serial is read from the helper at the
            // moment the statistics arrive.
            EcgResult ecgResult = new EcgResult();
            ecgResult.setJlnormalrange(leadOffCount[0]+"");
            ecgResult.setLittlerapidslow(abCount[1]+"");
            ecgResult.setRatenormalrange(abCount[0]+"");
            ecgResult.setRisktype(leadFallCount+"");
            ecgResult.setTooapidslow(abCount[2]+"");
            ecgResult.setAverageHeartRate(hr+"");
            ecgResult.setDevNum(ecgHelper.getDeviceSN());

            Message msg = new Message();
            msg.what = MessageType.Ecg_Result;
            msg.obj = ecgResult;
            wHandler.sendMessage(msg);
        }
    };


    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing EXTRA_STATE yields 0, which matches none of the adapter state
                // constants, so nothing happens for that intent.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        Log.e("TAG", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_OFF:{
                        Log.e("TAG", "STATE_OFF");
                        Message msg = new Message();
                        msg.what = MessageType.Bluetooth_TurnedOn;
                        wHandler.sendMessage(msg);

                        // Only dual-mode connections clear the stored serial and close the helper
                        // here. Exceptions from close are caught and printed, so onReceive still
                        // returns normally.
                        if(ecgHelper.getDeviceType() == EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL){
                            DetectionSetSP.getInstance().setSettingNum("");
                            try {
                                ecgHelper.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e("TAG", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e("TAG", "TURNING_ON");
                        break;
                }
            }else if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Overwrites the device field with each bond change; the bond state itself is only
                // logged.
                device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        Log.d("TAG", "\u53d6\u6d88\u914d\u5bf9");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.d("TAG", "\u6b63\u5728\u914d\u5bf9......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("TAG", "\u5b8c\u6210\u914d\u5bf9");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private Handler bluetoothhandler;

    private boolean isRun = false;

    EcgDataSource demoData = null;
}
