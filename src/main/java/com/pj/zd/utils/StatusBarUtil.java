/*
 * Switches the Activity window's status bar between translucent and normal, and turns on dark
 * status-bar icons. All changes apply to the window of the Activity passed in.
 */
package com.pj.zd.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtil {
    //状态栏透明，内容布局延伸到状态栏下
    public static void setStatusBarLayoutStyle(Activity activity, boolean isTranslucent) {
        Window window = activity.getWindow();
        // Adding and clearing the same flag makes the two calls reversible. Repeating a call
        // leaves the window unchanged.
        if (isTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //状态栏浅色模式（深色文字）
    public static void setStatusBarLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The existing visibility flags are ORed in so other system-UI settings stay in place. The
        // method only turns the light mode on and never turns it off.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
