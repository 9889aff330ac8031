/*
 * Wraps the EcgApplicationBleJhz ECG SDK in an eager singleton that turns SDK and recording events
 * into Messages on wHandler. Calls must come in order: setwHandler, then goToConect to store the
 * MAC, then setmContext, which builds the SDK and connects. The SDK's initOk callback starts
 * recording on a new thread, and the recording callbacks report elapsed time, start, end and final
 * statistics. isRun, set once recording starts and cleared by the statistics callback, decides
 * whether live heart-rate and ECG samples are forwarded.
 */
package com.pj.zd.detection;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dallatec.sdk.EcgApplicationBleJhz;
import com.dallatec.sdk.EcgApplicationJhzCallback;
import com.dallatec.sdk.EcgRecordServiceCallback;
import com.pj.zd.message.MessageType;
import com.pj.zd.model.DeviceParams;
import com.pj.zd.navtojs.jsmodel.EcgResult;

public class JhzDev {
    private static JhzDev instance = new JhzDev();
    /**
     * Gate for live heartRate and ecg messages: set after sdk.startRecord returns, cleared in
     * recordStatistics.
     */
    private boolean isRun = false;

    private Context mContext;
    private Handler wHandler;

    public static JhzDev getInstance() {
        return instance;
    }

    /**
     * Creates a fresh SDK on each call and connects it to MAC, so goToConect must run first; sdk
     * is null until this call, so isChecking, recording and disConect depend on it.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
        initSdk();
        sdk.connectBle(MAC);
    }

    public void setwHandler(Handler wHandler) {
        this.wHandler = wHandler;
    }

    EcgApplicationBleJhz sdk;
    /**
     * Static address read by setmContext; null until goToConect stores it.
     */
    private static String MAC;
    private BluetoothDevice bluetoothDevice;
    private DeviceParams deviceParams;
    private String macAddress;
    private BroadcastReceiver receiver;

    private JhzDev() {
    }

    /**
     * Only stores the address and posts Bluetooth_Sucess; no Bluetooth link exists until
     * setmContext connects.
     */
    public void goToConect(String mac) {
        MAC = mac;

        Message os = new Message();
        os.what = MessageType.Bluetooth_Sucess;
        wHandler.sendMessage(os);
    }

    /**
     * Reports the SDK's recording state; throws NullPointerException if setmContext has not yet
     * created sdk.
     */
    public boolean isChecking()
    {
        return sdk.isRecording();
    }

    /**
     * 开始记录
     */
    public void startRecord() {
        // play and startRecord run off the caller's thread; isRun is set only after startRecord
        // returns, so samples arriving before that are not forwarded.
        Thread mthread = new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.play();
                int sampleHz = sdk.getEcgSampleHz();
                sdk.startRecord(mRecordCallback);
                isRun =true;
            }
        });
        mthread.start();
    }

    public void stopRecord()
    {
        try {
            // stop comes before stopRecord on a worker thread; the catch covers only starting the
            // thread, not failures inside run.
            Thread mthread = new Thread(new Runnable() {
                @Override
                public void run() {
                    sdk.stop();
                    sdk.stopRecord();
                }
            });
            mthread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

    EcgRecordServiceCallback mRecordCallback = new EcgRecordServiceCallback() {
        @Override
        public void recordTime(int time) {
            Message os = new Message();
            os.what = MessageType.Detection_Time;
            os.obj = time;
            wHandler.sendMessage(os);
        }

        @Override
        public void recordStart(String filePath) {
            try {
                Message os = new Message();
                os.what = MessageType.Start_Recording;
                wHandler.sendMessage(os);
            } catch (Exception e) {
                e.printStackTrace();
                Message os = new Message();
                os.what = MessageType.Start_TestingEerror;
                wHandler.sendMessage(os);
            }
        }

        @Override
        public void recordEnd(String path) {
            // A null path means recording closed with no usable data, reported as Invalid_Data
            // with a text in obj; otherwise End_Ecord carries no payload.
            if (path == null) {
                Message os = new Message();

                os.what = MessageType.Invalid_Data;
                os.obj = "关闭记录，未生成有效数据";
                wHandler.sendMessage(os);
            } else {
                Message os = new Message();
                os.what = MessageType.End_Ecord;
                wHandler.sendMessage(os);

            }

        }

        @Override
        public void recordStatistics(String path, int beat, int[] results, int[] jlqr, int jlqishu) {
            // Cleared first, so live forwarding also stops for a null path or zero beat.
            isRun =false;
            if (path != null) {
                // Zero beats is treated as a failed test, posting the same message as a null path.
                if (beat == 0) {
                    Message os = new Message();
                    os.what = MessageType.Testing_Eerror;
                    os.obj = "检测数据异常请重新检测";
                    wHandler.sendMessage(os);
                } else {


                    int risktype = jlqr[0] + results[0] + results[1]
                            + results[2] + jlqishu;

                    EcgResult mEcgResult = new EcgResult();
                    // results must hold at least 3 entries and jlqr at least 1, or
                    // ArrayIndexOutOfBoundsException is thrown; jlqr[0], results[1], results[0],
                    // jlqishu and results[2] go into the EcgResult as strings, with beat as
                    // average heart rate and the SDK serial number.
                    mEcgResult.setJlnormalrange(jlqr[0] + "");
                    mEcgResult.setLittlerapidslow(results[1] + "");
                    mEcgResult.setRatenormalrange(results[0] + "");
                    mEcgResult.setRisktype(jlqishu + "");
                    mEcgResult
                            .setTooapidslow(results[2] + "");
                    mEcgResult.setAverageHeartRate(beat+"");
                    mEcgResult.setDevNum(sdk.getSn());
                    Message os = new Message();
                    os.what = MessageType.Ecg_Result;
                    os.obj = mEcgResult;
                    wHandler.sendMessage(os);
                }
            } else {
                Message os = new Message();
                os.what = MessageType.Testing_Eerror;
                os.obj = "检测数据异常请重新检测";
                wHandler.sendMessage(os);
            }

        }
    };

    public void disConect() {
        sdk.disconnect();
    }

    /**
     * Builds the SDK on the application context; the callbacks report connect failure, init
     * failure and a lost link as Messages, and ignore RR, battery, connected and error.
     */
    void initSdk() {
        sdk = new EcgApplicationBleJhz(mContext.getApplicationContext());
        boolean lt = sdk.isSmoothOpen();
        sdk.setEcgApplicationJhzCallback(new EcgApplicationJhzCallback() {

            @Override
            public void RR(int interval) {
            }

            @Override
            public void battery(int level) {
            }

            @Override
            public void connected() {
            }

            @Override
            public void connectFailed() {
                Message os = new Message();
                os.what = MessageType.Bluetooth_DevEerror;
                wHandler.sendMessage(os);
            }

            @Override
            public void initFailed() {
                Message os = new Message();
                os.what = MessageType.Bluetooth_DevEerror;
                wHandler.sendMessage(os);
            }

            @Override
            public void initOk(String message, int status) {
                // A successful init posts success and starts recording straight away, so no
                // separate startRecord call is needed.
                Message os = new Message();
                os.what = MessageType.Bluetooth_Sucess;
                wHandler.sendMessage(os);
                startRecord();
            }

            @Override
            public void error(String message) {
            }

            @Override
            public void heartRate(int beat) {

                if(isRun) {
                    Message os = new Message();
                    os.what = MessageType.Heart_RateValue;
                    os.obj = beat;
                    wHandler.sendMessage(os);

                }

            }

            @Override
            public void ecg(int[] samples) {

                if(isRun) {
                    Message os = new Message();
                    os.what = MessageType.Ecg_Value;
                    os.obj = samples;
                    wHandler.sendMessage(os);
                }

            }

            @Override
            public void leadOff(boolean off) {

                // Only detachment is reported; off == false posts nothing.
                if (off) {
                Message os = new Message();
                os.what = MessageType.Lead_Off;
                os.obj = "导联线脱落";
                wHandler.sendMessage(os);
                }
            }

            @Override
            public void lostConnect() {
                Message os = new Message();
                os.what = MessageType.Bluetooth_Disconnect;
                wHandler.sendMessage(os);
            }

        });
    }

}
