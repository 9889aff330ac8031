/*
 * Holds the SDK's shared state and the logic behind each account, report and device operation.
 * init runs once: it stores the app credentials, picks a per-package storage folder, starts file
 * logging, restores the saved login state and may start a silent login. login, register,
 * sendEcgData, queryEcgReport and replyReport each check their preconditions in a fixed order.
 * Each failed check is reported synchronously through the caller's callback, and the network work
 * is handed to a task on a new thread. Device and recording calls mostly forward to
 * DeviceManager's static methods. The loggedIn and loginAttempted flags together gate sending,
 * querying, replying and startRecord.
 */
package com.calnenex.osdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calnenex.bluetooth.ScannerBase;
import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.ConnectErr;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.SendErr;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.osdk.database.RecordDao;
import com.calnenex.osdk.device.DeviceManager;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import com.calnenex.osdk.http.api.ApiClient;
import com.calnenex.osdk.io.CryptoUtil;
import com.calnenex.osdk.io.DurationUtils;
import com.calnenex.osdk.io.EnvUtil;
import com.calnenex.osdk.io.LogUtil;
import com.calnenex.osdk.io.UidProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reached only through getInstance; the private constructor does nothing, so all setup happens in
 * init.
 */
public class EcgOpenApiCore {
    private final String logTag = "EcgOpenApi";
    /**
     * Created lazily by getInstance and cleared by release, so a call after release builds a fresh
     * object that has to be initialised again.
     */
    private static EcgOpenApiCore instance = null;
    /**
     * Bound to the main looper, so tasks posted from worker threads (registration and send
     * results) run their callbacks on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static so getStoragePath works without an instance; null until init runs and null again
     * after release.
     */
    private static String storageDir = null;
    private Context context;
    String appId;
    String appSecret;
    /**
     * 应用包名
     */
    String packageName;
    private int versionCode;
    private String versionName;
    /**
     * Flipped once by init through compareAndSet; login, register and startRecord fail with code
     * 10001 while it is false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private EcgOpenApiCallback.RecordCallback recordCallback;
    /**
     * Static mode of the last recording started; it defaults to RECORD_MODE_30 and only
     * startRecord overwrites it, after all its checks pass.
     */
    private static EcgOpenApiHelper.RECORD_MODE recordMode = EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30;
    /**
     * True after a successful server login, or at init when a user name and password are already
     * stored; logout, a failed server login and an empty-credential login clear it.
     */
    AtomicBoolean loggedIn = new AtomicBoolean(false);

    UidProvider userStore;
    /**
     * Set at the start of every doLogin call and never reset in this class, so a loggedIn flag
     * restored at init is not enough to pass the gates in sendEcgData, queryEcgReport, replyReport
     * and startRecord.
     */
    private AtomicBoolean loginAttempted = new AtomicBoolean(false); // 用于标识是否尝试过登录操作，如果没登录过，配置了自动登录的话无法上传
    ApiClient httpClient;
    private RecordDao recordCache = null;
    /**
     * -1 is the sentinel for "no previous value", which makes calcChangePercent return 0.
     */
    private float lastValue = -1.0F; // 上一次的数值，用于计算变化百分比
    private EcgOpenApiCore() {
    }

    /**
     * Double-checked locking: the unsynchronised test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * objects.
     */
    public static EcgOpenApiCore getInstance() {
        if (EcgOpenApiCore.instance == null) {
            synchronized (EcgOpenApiCore.class) {
                if (EcgOpenApiCore.instance == null) {
                    EcgOpenApiCore.instance = new EcgOpenApiCore();
                }
            }
        }
        return EcgOpenApiCore.instance;
    }

    /**
     * Android端权限检查
     *
     * @return String
     */
    protected static String checkPermissions(Context context) {
        String msg = null;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return msg;
        }
        String[] permissions = info.requestedPermissions;
        List<String> list = new ArrayList<String>();
        if (permissions != null) {
            for (String p : permissions) {
                list.add(p);
            }
        } else {
            // An app that declares no uses-permission entries at all gets a null
            // requestedPermissions array.
            msg = "initOsdk fail: not register Permissions!";
            return msg;
        }
        if (!list.contains("android.permission.ACCESS_NETWORK_STATE")) {
            msg = "initOsdk fail: not register android.permission.ACCESS_NETWORK_STATE";
            return msg;
        }
        if (!list.contains("android.permission.ACCESS_WIFI_STATE")) {
            msg = "initOsdk fail: not register android.permission.ACCESS_WIFI_STATE";
            return msg;
        }
        if (!list.contains("android.permission.INTERNET")) {
            msg = "initOsdk fail: not register android.permission.INTERNET";
            return msg;
        }
        if (!list.contains("android.permission.MOUNT_UNMOUNT_FILESYSTEMS")) {
            msg = "initOsdk fail: not register android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
            return msg;
        }
        if (!list.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            msg = "initOsdk fail: not register android.permission.WRITE_EXTERNAL_STORAGE";
            return msg;
        }
        return msg;
    }

    protected final boolean hasUsbHost() {
        return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /**
     * 系统初始化：
     * 1. 生成存储路径，用于存储日志等
     * 2. 初始化HttpClient
     * 3. 查询应用版本信息
     * 4. 如果用户已设置自动登录，引擎自动调用登录接口
     *
     * @param ctx       上下文
     * @param appId     app_id
     * @param appSecret app_secret
     */
    protected final void init(Context ctx, String appId, String appSecret) {
        // Only the first call does any work; later calls are ignored even when they pass other
        // credentials, because compareAndSet fails once initialized is true.
        if (this.initialized.compareAndSet(false, true)) {
            // Keeps the application context rather than the given one, so the singleton does not
            // pin a shorter-lived context such as an activity.
            this.context = ctx.getApplicationContext();
            this.appId = appId;
            this.appSecret = appSecret;
            this.packageName = this.context.getPackageName();
            // These collaborators are fetched before the storage and login steps below, which use
            // userStore and may start a LoginTask that needs httpClient.
            this.recordCache = RecordDao.getInstance();
            this.userStore = UidProvider.getInstance(this.context);
            this.httpClient = ApiClient.getInstance();
            DeviceManager.init(this.context);

            // Falls back to the app's cache directory when external storage is not mounted; either
            // way the package name is appended, so each app gets its own folder.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            else
                storageDir = this.context.getCacheDir().getAbsolutePath();
            storageDir += "/mhealth365/osdk/" + packageName;

            // The folder is created before LogUtil.init points logging at a file_log path inside
            // it.
            File dir = new File(storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            EnvUtil.init();
            // 初始化日志
            LogUtil.init(storageDir + "/file_log");
            // 查询版本信息
            try {
                // If the lookup fails, versionCode stays 0 and versionName stays null.
                PackageInfo versionInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                this.versionCode = versionInfo.versionCode;
                this.versionName = versionInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //已保存用户名和密码时视为已登录
            UserInfo userBak = this.userStore.getUserInfo();
            String password = userBak.password;
            String userName = userBak.userName;
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
                this.loggedIn.set(true);
            //检查是否有未上传的报告
            UploadManager.getInstance().checkNoUploadRecord();
            //静默登录
            if (this.userStore.isAutoLogin()) {
                UserInfo user = this.userStore.getUserInfo();
                if (!(TextUtils.isEmpty(user.userName) || TextUtils.isEmpty(user.password))) {
                    // doLogin gets a null callback here because the silent path replaces it with a
                    // LoginBroadcaster.
                    doLogin(user.userName, user.password, null, true);
                }
            }
        }
    }

    /**
     * 获取当前是否自动登录状态
     *
     * @return boolean
     */
    protected final boolean isAutoLogin() {
        return this.userStore.isAutoLogin();
    }

    /**
     * 设置是否自动登录
     *
     * @param autoLogin true:设置自动登录, false：取消自动登录
     */
    protected final void setAutoLogin(boolean autoLogin) {
        this.userStore.setAutoLogin(autoLogin);
    }

    /**
     * 设置设备连接调用
     */
    protected static void setConnectCallback(EcgOpenApiCallback.ConnectCallback callback) {
        DeviceManager.setConnectCallback(callback);
    }

    /**
     * 设置设备显示
     */
    protected static void setEcgBrowser(RealTimeEcgBrowser ecgBrowser) {
        DeviceManager.setEcgBrowser(ecgBrowser);
    }

    /**
     * 设置采集心电图的回调方法
     *
     * @param callback 回调类
     */
    protected final void setRecordCallback(EcgOpenApiCallback.RecordCallback callback) {
        // Kept locally as well because startRecord reports its own precondition failures to this
        // callback before DeviceManager is involved.
        this.recordCallback = callback;
        DeviceManager.setRecordCallback(recordCallback);
    }

    /**
     * 获取设备的sn号
     *
     * @return String 返回设备sn号
     */
    protected static String getDeviceSN() {
        // Returns null when no device is connected; otherwise returns the name of the current
        // session's collector.
        String deviceName = null;
        if (!DeviceManager.isConnected()) {
            return deviceName;
        }
        return DeviceManager.getSession().getCollector().getName();
    }

    /**
     * 获取当前所连接设备的类型
     *
     * @return int 返回设备的类型
     */
    protected static int getDeviceType() {
        return DeviceManager.getSession().getCollector().getEcgSample();
    }

    /**
     * 获取系统上下文
     *
     * @return Context 上下文
     */
    public final Context getContext() {
        return this.context;
    }

    // 关闭已连接的设备
    protected static void closeDevice() {
        DeviceManager.disconnect(new ConnectErr(ConnectErr.CONNECT_FAIL_ACTIVE));
    }

    /**
     * 释放资源
     */
    protected final void release() throws IOException {
        // Drops the references and the static instance so the next getInstance builds a new,
        // uninitialised core; DeviceManager state is not touched here.
        this.context = null;
        instance = null;
        this.packageName = null;
        this.appSecret = null;
        this.appId = null;
        this.recordCallback = null;
        this.recordCache = null;
        this.userStore = null;
        this.httpClient = null;
        storageDir = null;
    }

    /**
     * 已插入USB设备时切换到USB连接
     */
    protected final void switchToUsbIfAttached() {
        // Does nothing when no target USB device is attached, leaving the current connection mode
        // as it is.
        if (DeviceManager.hasTargetUsb(context)) {
            DeviceManager.switchToUsb();
            return;
        }
    }

    /**
     * 设置是否开启0.05hz高通滤波
     */
    protected static void set05hzFilter(boolean open) {
        DeviceManager.set05hzFilter(open);
    }

    /**
     * 获取是否开启0.05hz高通滤波
     */
    protected static boolean is05hzFilterOpen() {
        return DeviceManager.is05hzFilterOpen();
    }

    /**
     * 设置基线重建
     *
     * @param open true表示开启，false表示关闭
     */
    protected static void setBaseLineRebuild(boolean open) {
        DeviceManager.getDeviceConnector().setProcessing(open);
    }

    /**
     * 获取是否开启基线重建
     *
     * @return boolean 返回true表示基线重建开启，否则相反
     */
    protected static boolean isBaseLineRebuildOpen() {
        return DeviceManager.getDeviceConnector().isProcessing();
    }

    /**
     * 设置设备的连接方式
     *
     * @param mode 连接方式
     */
    protected static void setDeviceMode(int mode) {
        DeviceManager.getDeviceConnector().setMode(mode);
    }

    protected static void connectDevice(String address, int deviceType) {
        DeviceManager.connect(address, deviceType);
    }

    protected static ScannerBase registerBluetoothCallback(EcgOpenApiCallback.BluetoothCallback cb) {
        return DeviceManager.setBluetoothCallback(cb);
    }

    protected static boolean isSupportBluetooth() {
        return DeviceManager.isBluetoothAvailable();
    }

    @SuppressLint("MissingPermission")
    protected static void enableBluetooth() {
        DeviceManager.enableBluetooth();
    }

    protected static void startDiscovery() {
        DeviceManager.startSearch();
    }

    protected static void stopDiscovery() {
        DeviceManager.stopSearch();
    }

    /**
     * 获取当前是否已登录
     */
    protected final boolean isLoggedInState() {
        return this.loggedIn.get();
    }

    /**
     * 登录账号，是否登录成功在回调接口告知结果
     */
    protected final void login(final String username, final String password,
                               final EcgOpenApiCallback.LoginCallback callback) {
        doLogin(username, password, callback, false);
    }

    private void doLogin(final String username, final String password, final EcgOpenApiCallback.LoginCallback callback,
                         boolean isSilent) {

        // Shared by login and the silent login from init; loginAttempted is set before any check,
        // so even a failed attempt counts as attempted.
        loginAttempted.set(true);
        EcgOpenApiCallback.LoginCallback mCallback = null;
        // A silent login ignores the passed callback and reports through a LoginBroadcaster built
        // on the stored context.
        if (isSilent) {
            mCallback = new LoginBroadcaster(context);
        } else {
            mCallback = callback;
        }

        // Empty credentials or a missing callback wipe the stored user and the logged-in flag
        // before anything else, so a bad call also logs the current user out.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || mCallback == null) {
            this.loggedIn.set(false);
            this.userStore.clearUser();
            if (mCallback != null) {
                mCallback.loginFailed(new LoginErr(10002));
            } else {
                Log.e("login", "LoginCallback is null");
            }
            return;
        }

        if (!this.initialized.get()) {
            mCallback.loginFailed(new LoginErr(10001));
            return;
        }
        // Offline, only a silent login can succeed, and only when the cached user has the same
        // name and a userState of "1"; the match uses name and state only. A manual login made
        // offline always fails with 10008.
        if (!isNetworkConnected()) {
            if (isSilent) {
                if (isCachedUserMatch(username)) {
                    mCallback.loginOk();
                    return;
                }
            }
            mCallback.loginFailed(new LoginErr(10008));
            return;
        }
        // The request runs on a new thread, and LoginTask calls the callback from that thread
        // rather than from the main thread.
        new Thread(new LoginTask(this, username, password, mCallback, isSilent)).start();
    }

    /**
     * name must be non-null. Returns true only when name equals the stored user name and the
     * stored userState is "1", the same active state that isUserActive checks.
     */
    boolean isCachedUserMatch(String name) {
        final UserInfo userInfo = this.userStore.getUserInfo();
        return name.equals(userInfo.userName) && "1".equals(userInfo.userState);
    }

    /**
     * 注销登录
     */
    protected final void logout() {
        // compareAndSet makes a second logout a no-op, and stored credentials are cleared only
        // when a login was in effect; loginAttempted stays set.
        if (this.loggedIn.compareAndSet(true, false)) {
            this.userStore.clearUser();
        }
    }

    /**
     * 注册用户信息，注册结果通过回调告知
     *
     * @param registerInfo 注册的信息，包含用户名，密码等
     * @param callback     注册的回调接口
     */
    protected final void register(final RegisterInfo registerInfo,
                                  final EcgOpenApiCallback.RegisterCallback callback) {

        // Null info, or any checkParams result other than 30010, is treated as invalid input
        // (10002); with no callback the failure is only logged.
        if (registerInfo == null || registerInfo.checkParams() != 30010) {
            if (callback != null) {
                callback.registerFailed(new RegisterErr(10002));
                return;
            } else {
                Log.e("registerUser", "RegisterCallback is null");
                return;
            }
        }
        // Unlike sending or querying, registration needs no prior login; only the init state and
        // the network are checked before the worker thread starts.
        if (!this.initialized.get()) {
            callback.registerFailed(new RegisterErr(10001));
            return;
        }
        if (!this.isNetworkConnected()) {
            callback.registerFailed(new RegisterErr(10008));
            return;
        }
        // RegisterTask posts its result back to the main thread through mainHandler.
        new Thread(new RegisterTask(this, registerInfo, callback)).start();
    }

    private boolean isUserActive() {
        final UserInfo user = this.userStore.getUserInfo();
        // Active means a stored userState of "1"; a null UserInfo counts as inactive.
        return (user != null) && "1".equals(user.userState);
    }

    /**
     * 发送心电图文件，发送结果通过回调告知
     *
     * @param ecgFilePath  心电文件路径,必传
     * @param deviceSN     外部设备的序列号
     * @param isTestReport 是否为测试平台,必传
     * @param userName     用户姓名，必传
     * @param userAge      用户年龄，必传
     * @param userSex      用户性别，必传
     * @param notifyUrl    回传报告状态及结论,接口参数，非必传
     * @param callback     发送心电图文件发送的回调接口,必传
     */
    protected final void sendEcgData(final String ecgFilePath, final String deviceSN,
                                     final boolean isTestReport, final String userName, final String userAge,
                                     final String userSex, final String notifyUrl, final EcgOpenApiCallback.SendCallback callback) {
        //校验参数，回调告知发送结果
        if (callback == null) {
            // With no callback there is nowhere to report, so the failure is only logged.
            Log.e("sendEcg", "SendCallback is null");
            return;
        }
        //判断网络
        if (!isNetworkConnected()) {
            // From here, failures go through the callback synchronously on the calling thread,
            // checked in this order: network, login, active user, user fields, file.
            callback.sendFailed(new SendErr(10008));
            return;
        }
        //判断是否登录
        if (!this.loggedIn.get() || !this.loginAttempted.get()) {
            // Both flags are required: a session restored at init sets loggedIn but not
            // loginAttempted, so a login call must already have run in this process.
            callback.sendFailed(new SendErr(10009));
            return;
        }
        //判断用户是否激活
        if (!this.isUserActive()) {
            String userState = this.userStore.getUserState();
            // The failure carries the stored userState, so the caller can see why the account is
            // not active.
            callback.sendFailed(new SendErr(10012, userState));
            return;
        }
        //判断输入参数
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userAge) || TextUtils.isEmpty(userSex)) {
            callback.sendFailed(new SendErr(SendErr.SEND_USER_INFO_EMPTY));
            return;
        }
        // Checked before opening, so a missing file gives SEND_FILE_NOT_EXIST without touching the
        // reader.
        if (TextUtils.isEmpty(ecgFilePath) || !new File(ecgFilePath).exists()) {
            callback.sendFailed(new SendErr(SendErr.SEND_FILE_NOT_EXIST));
            return;
        }
        try {
            final FileReader fileReader = new FileReader(ecgFilePath);
            //读取文件起始时间
            final BufferedReader reader = new BufferedReader(fileReader);
            // The file is text: line one is the start time in milliseconds, line two is the sample
            // rate, and each further line is one sample. Parsing and re-stringifying the start
            // time rejects non-numeric text. An empty file makes readLine return null, which
            // parseLong rejects with a NumberFormatException, reported as SEND_FILE_FORMAT_ERROR.
            final String startTimeMs = String.valueOf(Long.parseLong(reader.readLine()));
            //2.读取文件采样率
            final int sampleRate = Integer.parseInt(reader.readLine());
            //3.读取数据点数，不得超过采样率的61倍
            final int maxSize = sampleRate * 61;
            int fileSize = 0;
            while (reader.readLine() != null) {
                fileSize++;
                if (fileSize > maxSize) {
                    break;
                }
            }
            reader.close();
            // fileSize can only exceed maxSize when the loop broke early.
            if (fileSize > maxSize) {
                callback.sendFailed(new SendErr(SendErr.SEND_FILE_DURATION_LIMIT));
                return;
            }
            final File ecgFile = new File(ecgFilePath);
            // Integer division truncates: 7600 samples at 250 per second gives "30" rather than
            // 30.4.
            final String ecgTime = String.valueOf(fileSize / sampleRate);
            // An empty digest is treated as a format failure before any upload starts.
            final String ecgMd5 = CryptoUtil.fileMd5(ecgFile);
            if (TextUtils.isEmpty(ecgMd5)) {
                callback.sendFailed(new SendErr(SendErr.SEND_FILE_FORMAT_MD5));
                return;
            }
            // Only the upload runs on the new thread; the reading and checks above run on the
            // caller's thread.
            final Runnable task = new SendEcgTask(this,
                    ecgFile, startTimeMs, ecgTime, ecgMd5, deviceSN, isTestReport,
                    userName, userAge, userSex, notifyUrl, callback);
            new Thread(task).start();
        } catch (FileNotFoundException e) {

            // This catch has to come before the IOException one because FileNotFoundException is a
            // subclass of it; a file that exists but cannot be opened lands here.
            callback.sendFailed(new SendErr(SendErr.SEND_FILE_NOT_EXIST));
            return;
        } catch (IOException e) {

            callback.sendFailed(new SendErr(SendErr.SEND_FILE_READ_ERROR));
        } catch (NumberFormatException e) {

            callback.sendFailed(new SendErr(SendErr.SEND_FILE_FORMAT_ERROR));
        } catch (Exception e) {

            // Any other runtime failure ends up here, for example a sample rate of 0 with no data
            // lines, where fileSize / sampleRate divides 0 by 0.
            callback.sendFailed(new SendErr(10011));
        }
    }

    /**
     * 查询报告，查询结果通过回调告知。注意查询之前用户必须先登录
     *
     * @param reportId 报告的ID
     * @param callback 报告查询的回调对象
     */
    protected final void queryEcgReport(final String reportId, final EcgOpenApiCallback.QueryCallback callback) {

        if (callback == null) {
            Log.e("queryEcg", "QueryCallback is null");
            return;
        }
        if (!isNetworkConnected()) {
            callback.queryFailed(new QueryErr(10008));
            return;
        }
        // Same login and active-user gates as sendEcgData; the report id is checked last.
        if (!this.loggedIn.get() || !this.loginAttempted.get()) {
            callback.queryFailed(new QueryErr(10009));
            return;
        }
        if (!this.isUserActive()) {
            final String userState = this.userStore.getUserState();
            callback.queryFailed(new QueryErr(10012, userState));
            return;
        }
        if (TextUtils.isEmpty(reportId)) {
            callback.queryFailed(new QueryErr(QueryErr.QUERY_NO_REPORT_ID));
            return;
        }
        new Thread(new QueryTask(this, reportId, callback)).start();
    }

    /**
     * 回复心电图报告
     *
     * @param reportId 报告ID
     * @param content  回复内容
     * @param callback 回复报告回调
     */
    protected final void replyReport(String reportId, String content, final EcgOpenApiCallback.ReplyCallback callback) {
        if (callback == null) {
            Log.e("replyEcg", "ReplyCallback is null");
            return;
        }
        if (!isNetworkConnected()) {
            callback.replyFailed(new ReplyErr(10008));
            return;
        }
        // The checks mirror queryEcgReport, with the reply content checked after the report id.
        if (!this.loggedIn.get() || !this.loginAttempted.get()) {
            callback.replyFailed(new ReplyErr(10009));
            return;
        }
        if (!this.isUserActive()) {
            String userState = this.userStore.getUserState();
            callback.replyFailed(new ReplyErr(10012, userState));
            return;
        }
        if (TextUtils.isEmpty(reportId)) {
            callback.replyFailed(new ReplyErr(ReplyErr.REPLY_NO_REPORT_ID));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            callback.replyFailed(new ReplyErr(ReplyErr.REPLY_NO_CONTENT));
            return;
        }
        new Thread(new ReplyTask(this, reportId, content, callback)).start();
    }

    /**
     * 开始采集心电图数据
     *
     * @param recordMode 采集模式
     */
    protected final void startRecord(EcgOpenApiHelper.RECORD_MODE recordMode) {
        if (recordCallback == null) {
            // With no callback there is nowhere to report, so this failure is written to both
            // logcat and the file log.
            Log.e("startRecord", "RecordCallback is null");
            LogUtil.error(logTag, "RecordCallback is null");
            return;
        }
        if (!this.initialized.get()) {
            // Failures come back through recordCallback in this order: init, login, active user,
            // connection, ECG data arriving, no recording already running.
            this.recordCallback.startFailed(new CollectErr(10001));
            return;
        }
        if (!this.loggedIn.get() || !this.loginAttempted.get()) {
            this.recordCallback.startFailed(new CollectErr(10009));
            return;
        }
        if (!this.isUserActive()) {
            // 判断用户是否可用
            final String userState = this.userStore.getUserState();
            this.recordCallback.startFailed(new CollectErr(10012, userState));
            return;
        }
        if (!DeviceManager.isConnected()) {
            this.recordCallback.startFailed(new CollectErr(CollectErr.RECORD_NOT_CONNECTED));
            LogUtil.error(logTag, "记录失败：没有设备连接!");
            return;
        }

        if (!DeviceManager.isEcgReceived()) { // 设备已连接但心电数据还没出来
            this.recordCallback.startFailed(new CollectErr(CollectErr.RECORD_NOT_FIND_DATA));
            LogUtil.error(logTag, "记录失败：心电图数据可能还没有出来!");
            return;
        }
        if (DeviceManager.isRecording()) { // 判断是否有存在的记录！
            this.recordCallback.startFailed(new CollectErr(CollectErr.RECORD_IS_RUNNING));
            LogUtil.error(logTag, "记录失败：已经存在记录在运行!");
            return;
        }
        // Before each new recording the cache is trimmed to 365 entries by deleting the files and
        // cache rows of the first size - 365 records in the list queryAllRecords returns; with 370
        // records, indices 0 to 4 are removed.
        ArrayList<Record> recordList = this.recordCache.queryAllRecords();
        int max = 365;
        int i = recordList.size() - max;
        if (i > 0) {
            for (int j = 0; j < i; j++) {
                Record record = recordList.get(j);
                DurationUtils.deleteRecordFiles(record);
                DurationUtils.deleteRecordCache(record);
            }
        }
        // Stored before DeviceManager.startRecord, so getRecordMode already reports the new mode
        // while recording starts.
        EcgOpenApiCore.recordMode = recordMode;

        DeviceManager.startRecord();
    }

    /**
     * Synchronized on this core, so two concurrent stopRecord calls run one after the other.
     */
    protected final synchronized boolean stopRecord() {
        return DeviceManager.stopRecord();
    }

    public static String getStoragePath() {
        // Null before init and after release; otherwise the per-package folder chosen in init.
        return storageDir;
    }

    protected static boolean isRecordRunning() {
        return DeviceManager.isRecording();
    }

    protected static boolean isDeviceConnected() {
        return DeviceManager.isConnected();
    }


    protected static int getSampleRate() {
        return DeviceManager.getSamplesPerSecond();
    }


    /**
     * 计算相对上一次数值的变化百分比，并记录本次数值
     *
     * @param thisValue 本次数值
     * @return int
     */
    protected final int calcChangePercent(int thisValue) {
        // Example: with lastValue 50 and thisValue 60, (60 - 50) / 50 * 100 = 20. The first call
        // returns 0 because lastValue still holds the -1 sentinel, and passing -1 resets it so the
        // next call returns 0 as well.
        int percent = this.lastValue != -1.0f ? Math.round((thisValue - this.lastValue) / this.lastValue * 100.0f) : 0;
        this.lastValue = thisValue;
        return percent;
    }

    public static EcgOpenApiHelper.RECORD_MODE getRecordMode() {
        // Returns RECORD_MODE_30 until a startRecord call passes every check.
        return recordMode;
    }

    protected final boolean isNetworkConnected() {
        // Returns false when context is null, that is before init or after release, so
        // sendEcgData, queryEcgReport and replyReport then report 10008.
        if (this.context != null) {
            // 获取网络连接管理的对象
            ConnectivityManager connectivity = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取活动网络连接信息
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A network that is present but still connecting counts as not connected.
            return info != null && info.isConnected();
        }
        return false;
    }
}
