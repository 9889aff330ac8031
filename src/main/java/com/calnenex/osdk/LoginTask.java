/*
 * Performs one server login on a worker thread and calls the callback from that same thread. On an
 * HTTP 200 reply, the server's success flag decides between saving the user and clearing it.
 * Otherwise a silent login can still succeed from the cached user, and every other outcome fails
 * with 10007 or 10008.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.io.CryptoUtil;
import com.calnenex.osdk.request2.LoginRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.LoginResponse;

final class LoginTask implements Runnable {
    final EcgOpenApiCore owner;
    final String username;
    final String password;
    final EcgOpenApiCallback.LoginCallback callback;
    /**
     * Receives doLogin's silent flag; only when it is set may a failed request fall back to the
     * cached user.
     */
    final boolean rememberMe;

    LoginTask(EcgOpenApiCore owner, String username, String password, EcgOpenApiCallback.LoginCallback callback, boolean rememberMe) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.callback = callback;
        this.rememberMe = rememberMe;
    }

    @Override
    public final void run() {

        final LoginRequest api = new LoginRequest();
        // Only the hashed password is sent; the plain one is kept for saveUser below, so a later
        // silent login can hash it again.
        api.setLoginFields(username, CryptoUtil.md5(password), owner.appId, owner.appSecret, owner.packageName);
        LoginResponse resp = new LoginResponse(new JsonFieldReader());
        try {

            owner.httpClient.send(api, resp);
            if (resp.getResponseCode() == 200)

            {
                if (resp.isSuccess()) {

                    owner.loggedIn.set(true);
                    owner.userStore.saveUser(username, password, resp.token, resp.userId, resp.userState);
                    callback.loginOk();
                } else {

                    owner.loggedIn.set(false);
                    owner.userStore.clearUser();
                    callback.loginFailed(resp.getLoginErr());
                }
            } else {

                if (rememberMe) {
                    if (owner.isCachedUserMatch(username)) {
                        callback.loginOk();
                        return;
                    }
                } //手动登录 或 本地用户不符
                // A non-200 reply gives 10007, distinct from the 10008 used when the request
                // throws.
                callback.loginFailed(new LoginErr(10007));
            }
        } catch (Exception e) {

            e.printStackTrace();
            if (rememberMe) { //如果网络请求失败则在本地的userStore做校验
                if (owner.isCachedUserMatch(username)) {
                    callback.loginOk();
                    return;
                }
            } //手动登录 或 本地用户不符
            callback.loginFailed(new LoginErr(10008));
        }
    }
}
