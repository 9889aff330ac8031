/*
 * Detects a screen notch and its size through vendor-specific hooks, each tried through reflection
 * or a system feature, alongside a generic status-bar height. Every check fails quietly: it
 * returns false, zeros or null instead of throwing, so callers can probe each vendor in turn on
 * any device. Only isNotchSupportVersion looks at the OS version; the other methods never call it.
 */
package com.pj.zd.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 刘海屏判断（华为、小米、vivo、oppo）
 */
public class NotchScreenTool {
    //Android O 起厂商提供刘海屏接口
    public static boolean isNotchSupportVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The class and method are loaded by reflection, so on any device without them the exception
     * path returns false.
     */
    public static boolean isNotch_HUAWEI(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method m = c.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the receiver passed to invoke is ignored.
            return (Boolean) m.invoke(c);
        } catch (Exception e) {
            return false;
        }
    }

    //[0]宽 [1]高
    public static int[] getNotchSize_HUAWEI(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method m = c.getMethod("getNotchSize");
            return (int[]) m.invoke(c);
        } catch (Exception e) {
            // Zero width and height mean no notch information, either because the class is missing
            // or because the call failed.
            return new int[]{0, 0};
        }
    }

    public static boolean isNotch_XIAOMI(Context context) {
        // A missing property gives null, and "1".equals(null) is false, so devices without the
        // property report no notch.
        return "1".equals(getSystemProperty("ro.miui.notch"));
    }

    //[0]宽 [1]高
    public static int[] getNotchSize_XIAOMI(Context context) {
        return new int[]{getDimen(context, "notch_width"), getDimen(context, "notch_height")};
    }

    public static boolean isNotch_VIVO(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            Method m = c.getMethod("isFeatureSupport", int.class);
            // Any reflection failure returns false, as in isNotch_HUAWEI.
            return (Boolean) m.invoke(c, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNotch_OPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //刘海高度按状态栏高度计
    public static int getNotchHeight(Context context) {
        return getDimen(context, "status_bar_height");
    }

    private static int getDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the framework has no dimen of that name, so a missing
        // resource gives 0 pixels rather than an exception.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            // SystemProperties.get is static, so a null receiver is passed. A failure returns
            // null, which the callers treat as "not set".
            return (String) m.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
