package com.pj.zd.common;

public class Constant {
    public static String URL_APK_UPDATE;
}
