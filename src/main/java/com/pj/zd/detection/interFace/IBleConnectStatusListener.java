package com.pj.zd.detection.interFace;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * 连接设备状态的监听
 */

public interface IBleConnectStatusListener {

    //开始连接
    void onStartConnect();

    //连接失败
    void onConnectFail();

    //连接成功
    void onConnectSuccess(int code,BleGattProfile data, String mac);

    //连接断开
    void onDisConnected(String mac);

}
