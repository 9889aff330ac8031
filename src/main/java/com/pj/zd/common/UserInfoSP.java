/*
 * Stores the whole User as one JSON string under the "user" key of "user_info".
 */
package com.pj.zd.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pj.zd.model.User;

/**
 * 登录用户信息的保存
 */
public class UserInfoSP {
    private static final String SP_NAME = "user_info";
    private static final String KEY_USER = "user";

    public static User getUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        // Returns null when nothing is saved. Malformed JSON makes Gson throw rather than return
        // null.
        return new Gson().fromJson(json, User.class);
    }

    public static void setUser(Context context, User user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(user));
        }
        // commit() writes synchronously, so the change is on disk when setUser returns.
        editor.commit();
    }
}
