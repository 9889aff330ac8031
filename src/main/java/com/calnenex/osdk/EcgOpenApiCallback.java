/*
 * Groups the listener interfaces an SDK client implements to receive results: a success and
 * failure pair for each of registration, login, sending an ECG file, querying a report and
 * replying to a report. It also covers Bluetooth discovery events, device connection events, and a
 * streaming interface for live recording. The annotations mark which callbacks are expected on the
 * main thread and which run on a worker thread. Every RecordCallback method is a worker-thread
 * one, so its implementations must post work to the UI thread themselves before touching views.
 * Each failure method receives the error bean that matches its operation.
 */
package com.calnenex.osdk;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.ConnectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

/**
 * 心电相关回调
 */
public final class EcgOpenApiCallback {
    /**
     * 所有回调都运行在主线程UI
     * 注册用户后回调
     */
    public interface RegisterCallback {
        @MainThread
        void registerOk();

        @MainThread
        void registerFailed(RegisterErr errInfo);
    }

    /**
     * 所有回调都运行在主线程UI
     * 登录后回调
     */
    public interface LoginCallback {
        @MainThread
        void loginOk();

        @MainThread
        void loginFailed(LoginErr errInfo);
    }

    /**
     * 所有回调都运行在主线程UI
     * 发送心电后的回调
     */
    public interface SendCallback {
        @MainThread
        void sendOk(Report report);

        @MainThread
        void sendFailed(SendErr errInfo);
    }

    /**
     * 所有回调都运行在主线程UI
     * 查询报告的回调
     */
    public interface QueryCallback {
        @MainThread
        void queryOk(Report report);

        @MainThread
        void queryFailed(QueryErr errInfo);
    }

    /**
     * 所有回调都运行在主线程UI
     * 会诊回复的回调
     */
    public interface ReplyCallback {
        @MainThread
        void replyOk(Report report);

        @MainThread
        void replyFailed(ReplyErr errInfo);
    }

    /**
     * 所有回调都运行在工作线程中，包括 RR、HR、ECG 等数据
     */
    public interface RecordCallback {
        @WorkerThread
        void recordStart(String recordId);

        @WorkerThread
        void heartRate(int hr);

        @WorkerThread
        void ecg(int[] ecg);

        @WorkerThread
        void RR(int rr);

        @WorkerThread
        void addAccelerate(final short x, final short y, final short z);

        @WorkerThread
        void addAccelerateVector(final float v);

        @WorkerThread
        void battery(int battery);

        @WorkerThread
        void leadOff(boolean lead);

        /**
         * The interface does not fix the lengths of heartRatePercents or arrhythmiaPercents, so
         * implementations should read them by their array length.
         */
        @WorkerThread
        void recordStatistics(String recordId, int averageHeartRate, int[] heartRatePercents, int[] arrhythmiaPercents, int duration);

        @WorkerThread
        void startFailed(CollectErr collectErr);

        @WorkerThread
        void recordTime(int time);

        @WorkerThread
        void recordEnd(String filePath);
    }

    /**
     * 搜索蓝牙设备的回调
     */
    public interface BluetoothCallback {
        //开始搜索
        @MainThread
        void start();

        //搜索设备结束
        @MainThread
        void finished();

        //发现新设备
        @MainThread
        void foundNewDevice(BluetoothDevice device, int rssi);
    }

    /**
     * 底层通讯过程中的连接成功或断开的回调
     */
    public interface ConnectCallback {
        /**
         * The main-thread annotation still applies to deviceSocketConnect despite the line comment
         * placed between them, because Java ignores comments between an annotation and its target.
         */
        @MainThread
        //设备 socket 连接成功
        void deviceSocketConnect(int sampleRate);

        @MainThread
        //设备 socket 连接断开
        void deviceSocketDisconnect(ConnectErr connectErr);
    }


}
