/*
 * Writes detection settings to the "detection_set" preferences file through a lazily created
 * singleton.
 */
package com.pj.zd.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pj.zd.base.HaiBaoApplication;

// 检测设置
public class DetectionSetSP {

    private static DetectionSetSP instance;

    private SharedPreferences pref;

    public static DetectionSetSP getInstance() {
        // Not synchronized. The first call needs HaiBaoApplication.onCreate to have run already,
        // or getInstance() returns null and the constructor fails.
        if (instance == null) {
            instance = new DetectionSetSP();
        }
        return instance;
    }

    private DetectionSetSP() {
        pref = HaiBaoApplication.getInstance().getSharedPreferences("detection_set", Context.MODE_PRIVATE);
    }

    // 采样率
    public void setSample(int sample) {
        // apply() saves asynchronously, so the call returns before the write reaches disk.
        pref.edit().putInt("sample", sample).apply();
    }

    // 设备编号
    public void setSettingNum(String settingNum) {
        pref.edit().putString("settingNum", settingNum).apply();
    }

    // 蓝牙mac地址
    public void setBluetoothMac(String bluetoothMac) {
        pref.edit().putString("bluetoothMac", bluetoothMac).apply();
    }
}
