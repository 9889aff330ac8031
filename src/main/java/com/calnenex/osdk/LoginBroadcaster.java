/*
 * Turns login results into a local broadcast with the action ECG_LOGIN_MESSAGE, so any component
 * registered with LocalBroadcastManager can react without holding the callback. Success sends the
 * bare intent, while failure adds the error under the "ErrInfo" extra. Receivers therefore tell
 * the two cases apart by whether that extra is present.
 */
package com.calnenex.osdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calnenex.osdk.beans.LoginErr;

/**
 * 登录监听
 */
public final class LoginBroadcaster implements EcgOpenApiCallback.LoginCallback {

    private Context mContext;

    public LoginBroadcaster(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void loginOk() {
        Intent intent = new Intent();
        intent.setAction(EcgOpenApiHelper.ECG_LOGIN_MESSAGE);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void loginFailed(LoginErr errInfo) {
        Intent intent = new Intent();
        intent.setAction(EcgOpenApiHelper.ECG_LOGIN_MESSAGE);
        intent.putExtra("ErrInfo", errInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
