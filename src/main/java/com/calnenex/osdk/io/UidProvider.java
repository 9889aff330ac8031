/*
 * Singleton wrapper over the private "osdk_user" preferences file, holding the logged-in user's
 * fields and an auto-login flag.
 */
package com.calnenex.osdk.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenex.osdk.beans.UserInfo;

/**
 * 登录用户的保存
 */
public final class UidProvider {

    private static UidProvider instance;
    private final SharedPreferences pref;

    private UidProvider(Context context) {
        pref = context.getSharedPreferences("osdk_user", Context.MODE_PRIVATE);
    }

    public static synchronized UidProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so an Activity passed
            // here is not retained.
            instance = new UidProvider(context.getApplicationContext());
        }
        return instance;
    }

    public static UidProvider getInstance() {
        // Returns null until getInstance(Context) has run at least once.
        return instance;
    }

    public void saveUser(String userName, String password, String token, String userId, String userState) {
        // Stamps loginTime with the current wall-clock time. apply() writes asynchronously, but
        // later reads in the same process already see the values.
        pref.edit().putString("userName", userName).putString("password", password).putString("token", token)
                .putString("userId", userId).putString("userState", userState)
                .putLong("loginTime", System.currentTimeMillis()).apply();
    }

    public UserInfo getUserInfo() {
        UserInfo user = new UserInfo();
        // Missing strings come back as "" and loginTime as 0, so the result is never null.
        user.userName = pref.getString("userName", "");
        user.password = pref.getString("password", "");
        user.token = pref.getString("token", "");
        user.userId = pref.getString("userId", "");
        user.userState = pref.getString("userState", "");
        user.loginTime = pref.getLong("loginTime", 0);
        return user;
    }

    public void clearUser() {
        // autoLogin is not among the removed keys, so the preference survives logout.
        pref.edit().remove("userName").remove("password").remove("token").remove("userId").remove("userState")
                .remove("loginTime").apply();
    }

    public String getUserId() {
        return pref.getString("userId", "");
    }

    public String getToken() {
        return pref.getString("token", "");
    }

    public String getUserState() {
        return pref.getString("userState", "");
    }

    public boolean isAutoLogin() {
        // Defaults to true when the flag was never set.
        return pref.getBoolean("autoLogin", true);
    }

    public void setAutoLogin(boolean autoLogin) {
        pref.edit().putBoolean("autoLogin", autoLogin).apply();
    }
}
