/*
 * On launch, switches the core to device mode 400000 unless a device is already connected, in
 * which case it only logs. It then finishes at once with no transition animation.
 */
package com.calnenex.osdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UsbConnect extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (EcgOpenApiCore.isDeviceConnected()){
            Log.e(UsbConnect.class.getSimpleName(),"usb设备连接失败，当前已有连接！");
        }else{
            EcgOpenApiCore.setDeviceMode(400000);
        }

        //忽略切换动画
        overridePendingTransition(0, 0);
        finish();
        super.onCreate(savedInstanceState);
    }

}
