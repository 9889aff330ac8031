/*
 * Sends one registration request on a worker thread and posts the outcome to the main thread as
 * one of three small tasks: success, server rejection or exception. The password is MD5-hashed and
 * the age is turned into a string before the request is built.
 */
package com.calnenex.osdk;

import com.calnenex.osdk.beans.RegisterInfo;
import com.calnenex.osdk.io.CryptoUtil;
import com.calnenex.osdk.io.ParamValidator;
import com.calnenex.osdk.request2.RegisterRequest;
import com.calnenex.osdk.response.JsonFieldReader;
import com.calnenex.osdk.response.RegisterResponse;

final class RegisterTask implements Runnable {
    final EcgOpenApiCore owner;
    final RegisterInfo info;
    final EcgOpenApiCallback.RegisterCallback callback;

    RegisterTask(EcgOpenApiCore owner, RegisterInfo info, EcgOpenApiCallback.RegisterCallback callback) {
        this.owner = owner;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // Normalises the caller's RegisterInfo in place: a null phone becomes an empty string, and
        // any other phone goes through formatPhone.
        info.phone = info.phone == null ? "" : ParamValidator.formatPhone(info.phone);

        final RegisterResponse responseImpl = new RegisterResponse(new JsonFieldReader());
        final RegisterRequest postImpl = new RegisterRequest();
        postImpl.setRegisterFields(owner.appId, owner.appSecret, owner.packageName,
                info.userName, CryptoUtil.md5(info.password),
                info.sex, "" + info.age, info.phone, info.email);

        try {
            this.owner.httpClient.send(postImpl, responseImpl);
            // Unlike LoginTask, no separate HTTP status check is made here; isSuccess alone
            // decides the outcome.
            if (responseImpl.isSuccess()) {
                EcgOpenApiCore.mainHandler.post(new RegisterOkTask(this));
            } else {
                EcgOpenApiCore.mainHandler.post(new RegisterFailTask(this, responseImpl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EcgOpenApiCore.mainHandler.post(new RegisterErrorTask(this));
        }
    }
}
