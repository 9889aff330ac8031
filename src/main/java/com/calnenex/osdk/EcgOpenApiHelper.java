/*
 * Exposes the SDK's public entry point as a lazily created singleton that forwards almost every
 * call to EcgOpenApiCore, either to its shared instance or to its static methods. initOsdk
 * validates its arguments and the app's permissions, throwing RuntimeException before anything
 * reaches the core. The other methods cover device selection and connection (USB or dual-mode
 * Bluetooth), filter settings, and live recording with results pushed to a RecordCallback. They
 * also cover cloud account and report operations, each taking the matching EcgOpenApiCallback
 * interface. Device type passes between this class and the core as the integer codes 400000 and
 * 100000, which are mapped to the DEVICE enum here.
 */
package com.calnenex.osdk;

import android.content.Context;
import android.text.TextUtils;

import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.ecgbrowser.RealTimeEcgBrowser;
import com.calnenex.sdk.EcgSdk;

import java.io.IOException;

public class EcgOpenApiHelper {
    /**
     * These are the literal Android permission and feature name strings, exposed so callers can
     * declare or check them.
     */
    public static final String PERMISSION_INTERNET = "android.permission.INTERNET";
    public static final String PERMISSION_ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    public static final String PERMISSION_ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    public static final String PERMISSION_MOUNT_UNMOUT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String FEATURE_USB_HOST = "android.hardware.usb.host";
    public static final String BLUETOOTH_DEVICE_OBJECT = "BluetoothDeviceObject";
    /**
     * LoginBroadcaster uses this action for both login outcomes, so receivers must register for
     * this exact string.
     */
    public static final String ECG_LOGIN_MESSAGE = "com.calnenex.osdk.loginMessage";

    /**
     * Fetched when the singleton is constructed, so the core's getInstance first runs on the first
     * call to getInstance here.
     */
    private EcgOpenApiCore core = EcgOpenApiCore.getInstance();

    /**
     * Passed straight to core.startRecord; this class gives the numeric suffixes no meaning of its
     * own.
     */
    public enum RECORD_MODE {RECORD_MODE_30, RECORD_MODE_60, RECORD_MODE_600, RECORD_MODE_1800, RECORD_MODE_3600, RECORD_MODE_MANUAL}

    public enum DEVICE {CONNECT_TYPE_USB, CONNECT_TYPE_BLUETOOTH_DUAL}


    /**
     * Holder idiom: the JVM initializes InstanceHolder on first access, so the single instance is
     * built once, on the first call, under class-initialization locking.
     */
    public static final EcgOpenApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final EcgOpenApiHelper instance = new EcgOpenApiHelper();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private EcgOpenApiHelper() {
    }

    /**
     * 初始化SDK, 此为需要最先初始化的方法
     *
     * @param ctx       上下文，内部使用其 ApplicationContext 检查权限
     * @param appId     appId
     * @param appSecret appSecret
     */
    public void initOsdk(Context ctx, String appId, String appSecret) throws RuntimeException {
        // Checks run in the order context, appId, appSecret, then permissions, and the first
        // failure throws. Empty strings fail the same way as null because TextUtils.isEmpty covers
        // both.
        if (ctx == null) {
            throw new RuntimeException("initOsdk fail:context==null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("initOsdk fail:appId==null");
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("initOsdk fail:appSecret==null");
        }
        Context context = ctx.getApplicationContext();
        // checkPermissions returns null when nothing is missing; otherwise it returns a message,
        // which becomes the exception text.
        String permissionErr = EcgOpenApiCore.checkPermissions(context);
        if (permissionErr != null) {
            throw new RuntimeException(permissionErr);
        }
        // Passes the caller's ctx rather than the application context derived above, which was
        // used only for the permission check.
        core.init(ctx, appId, appSecret);
    }

    /**
     * 设置设备连接和断开回调
     */
    public void setConnectCallback(EcgOpenApiCallback.ConnectCallback hookConnect) {
        EcgOpenApiCore.setConnectCallback(hookConnect);
    }

    /**
     * 获取全局上下文
     */
    public Context getAppContext() {
        return core.getContext();
    }

    /**
     * 获取当前sdk版本信息
     */
    public static String getOsdkVer() {
        // Joins this layer's fixed version lines with the underlying engine's version info, using
        // newlines as separators.
        return "OSDK:2.1.0\nOSDK_JAR:1.5.13\n" + EcgSdk.getVersionInfo();
    }

    /**
     * 获取网络连接状态
     */
    public boolean isNetConnect() {
        return core.isNetworkConnected();
    }

    /**
     * 获取是否有usb支持
     */
    public boolean hasSystemFeature_USB_HOST() {
        return core.hasUsbHost();
    }

    /**
     * 获取设备是否连接
     */
    public boolean isDeviceConnected() {
        return EcgOpenApiCore.isDeviceConnected();
    }

    /**
     * 获取心电采样率
     *
     * @return Hz
     */
    public int getEcgSample() {
        return EcgOpenApiCore.getSampleRate();
    }

    /**
     * 获取当前连接设备 sn 号
     */
    public String getDeviceSN() {
        return EcgOpenApiCore.getDeviceSN();
    }

    /**
     * 获取当前连接设备类型，未连接或类型未知时返回 null
     */
    public DEVICE getDeviceType() {
        // The connection check comes first, so the core's type code is only read while a device is
        // connected. For example, a connected device reporting 400000 yields CONNECT_TYPE_USB, and
        // any other code yields null.
        if (EcgOpenApiCore.isDeviceConnected()) {
            // 400000: USB 设备，100000: 双模蓝牙设备
            switch (EcgOpenApiCore.getDeviceType()) {
                case 400000:
                    return DEVICE.CONNECT_TYPE_USB;
                case 100000:
                    return DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * 关闭已连接的设备
     */
    public void close() {
        EcgOpenApiCore.closeDevice();
    }

    /**
     * 退出SDK，请在确认无其他操作时调用此方法，否则需要重新初始化才能使用
     */
    public void finishSdk() throws IOException{
        // An IOException from core.release propagates to the caller unchanged.
        core.release();
    }

    /**
     * 通知USB设备接入
     */
    public void notifyUSBDeviceAttach() {
        core.switchToUsbIfAttached();
    }

    /**
     * 是否开启基线重建
     */
    public boolean getBaseLineRebuildIsOpen() {
        return EcgOpenApiCore.isBaseLineRebuildOpen();
    }

    /**
     * 设置基线重建
     */
    public void setOpenBaseLineRebuild(boolean isOpen) {
        EcgOpenApiCore.setBaseLineRebuild(isOpen);
    }

    /**
     * 设置开启0.05hz高通滤波
     */
    public void set05hzFilter(boolean is05hzFilter) {
        EcgOpenApiCore.set05hzFilter(is05hzFilter);
    }

    /**
     * 获取是否开启0.05hz高通滤波
     */
    public boolean get05hzFilterIsOpen() {
        return EcgOpenApiCore.is05hzFilterOpen();
    }

    /**
     * 获取是否自动登录
     */
    public boolean isAutoLogin() {
        return core.isAutoLogin();
    }

    /**
     * 设置自动登录
     */
    public void setAutoLogin(boolean isLogin) {
        core.setAutoLogin(isLogin);
    }

    /**
     * Writes the same codes that getDeviceType reads back: CONNECT_TYPE_USB sets 400000 and
     * CONNECT_TYPE_BLUETOOTH_DUAL sets 100000. The switch has no default, and a null type throws
     * NullPointerException before any case is tested.
     */
    public void setDeviceType(DEVICE type) {
        switch (type) {
            case CONNECT_TYPE_USB:
                EcgOpenApiCore.setDeviceMode(400000);
                break;
            case CONNECT_TYPE_BLUETOOTH_DUAL:
                EcgOpenApiCore.setDeviceMode(100000);
                break;
        }
    }

//************************************************** Bluetooth *********************************************

    /**
     * 链接蓝牙设备
     */
    public void connectBluetooth(String address, int deviceType) {
        // Takes a raw integer code rather than DEVICE; setDeviceType shows the code this class
        // maps to each DEVICE value.
        EcgOpenApiCore.connectDevice(address, deviceType);
    }

    /**
     * 创建蓝牙搜索回调
     */
    public void createBluetoothDiscovery(EcgOpenApiCallback.BluetoothCallback bluetoothDiscovery) {
        EcgOpenApiCore.registerBluetoothCallback(bluetoothDiscovery);
    }

    /**
     * 是否支持蓝牙设备
     */
    public boolean isSupportBluetooth() {
        return EcgOpenApiCore.isSupportBluetooth();
    }

    /**
     * 使能蓝牙
     */
    public void enableBluetooth() {
        EcgOpenApiCore.enableBluetooth();
    }

    /**
     * 开始搜索蓝牙设备
     */
    public void startDiscovery() {
        EcgOpenApiCore.startDiscovery();
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopDiscovery() {
        EcgOpenApiCore.stopDiscovery();
    }

//***************************************************作图类*****************************************************

    /**
     * 设置心电波形浏览器
     */
    public void setEcgBrowser(RealTimeEcgBrowser ecgBrowser) {
        EcgOpenApiCore.setEcgBrowser(ecgBrowser);
    }

//**************************************************** Record **********************************************

    /**
     * 设置录制结果回调
     */
    public void setRecordCallback(EcgOpenApiCallback.RecordCallback recordCallback) {
        core.setRecordCallback(recordCallback);
    }

    /**
     * 开始录制
     */
    public void startRecord(RECORD_MODE mode) {
        core.startRecord(mode);
    }

    /**
     * 停止录制
     */
    public boolean stopRecord() {
        return core.stopRecord();
    }

    /**
     * 录制是否进行中
     *
     * @return true录制已经开始
     */
    public boolean isRunningRecord() {
        return EcgOpenApiCore.isRecordRunning();
    }

    /**
     * 获取rr变化率
     */
    public int rrIndicator(int rr) {
        return core.calcChangePercent(rr);
    }

//*****************************************云诊断相关***********************************************

    /**
     * 注册用户
     */
    public void registerUser(RegisterInfo registerInfo, EcgOpenApiCallback.RegisterCallback registerCallback) {
        // Each cloud operation below hands its callback to the core together with the arguments;
        // nothing is checked or changed in this layer.
        core.register(registerInfo, registerCallback);
    }

    /**
     * 是否已经登录
     */
    public boolean isLogin() {
        return core.isLoggedInState();
    }

    /**
     * 登录
     *
     * @param phone    账号
     * @param password 密码
     */
    public void login(String phone, String password, EcgOpenApiCallback.LoginCallback loginCallback) {
        core.login(phone, password, loginCallback);
    }

    /**
     * 取消登录
     */
    public void loginOut() {
        core.logout();

    }

    /**
     * 发送心电
     *
     * @param ecgFilePath  心电文件路径
     * @param deviceSN     设备sn
     * @param isTestReport 是否为测试报告
     * @param userName     姓名
     * @param userAge      年龄
     * @param userSex      性别
     * @param notifyUrl    回传报告状态及结论的接口
     */
    public void sendEcg(String ecgFilePath, String deviceSN, boolean isTestReport, String userName, String userAge, String userSex, String notifyUrl, EcgOpenApiCallback.SendCallback sendCallback) {
        // All arguments, including the string-typed userAge and userSex, are forwarded exactly as
        // given.
        core.sendEcgData(ecgFilePath, deviceSN, isTestReport, userName, userAge, userSex, notifyUrl, sendCallback);
    }

    /**
     * 查询报告
     *
     * @param reportId 查询的报告id
     */
    public void queryEcg(String reportId, EcgOpenApiCallback.QueryCallback queryCallback) {
        core.queryEcgReport(reportId, queryCallback);
    }

    /**
     * 会诊
     *
     * @param reportId 报告id
     * @param content  会诊内容
     */
    public void replyEcg(String reportId, String content, EcgOpenApiCallback.ReplyCallback replyCallback) {
        core.replyReport(reportId, content, replyCallback);
    }
}
