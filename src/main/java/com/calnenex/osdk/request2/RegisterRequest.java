/*
 * Builds the registration form: setRegisterFields stores app identity, credentials and profile
 * data, and getParams emits each non-empty value as a form field, in a fixed order, for the
 * register path.
 */
package com.calnenex.osdk.request2;

import com.calnenex.osdk.io.ParamValidator;

import java.util.LinkedHashMap;

public final class RegisterRequest extends BaseRequest {
    /**
     * sex and age start as "1" and "0", so they are sent even if the setter is never called; every
     * other field starts null.
     */
    private String appId, appSecret, packageName, userName, password, sex = "1", age = "0", phone, email;
    public RegisterRequest(){}

    /**
     * Overwrites every field, including the sex and age defaults; passing null or empty for either
     * one drops it from the form.
     */
    public final void setRegisterFields(String appId, String appSecret, String packageName, String userName, String password, String sex, String age, String phone, String email) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.packageName = packageName;
        this.userName = userName;
        this.password = password;
        this.sex = sex;
        this.age = age;
        this.phone = phone;
        this.email = email;
    }

    @Override
    public final LinkedHashMap<String, String> getParams() {
        // Each value passes the same emptiness check; with only the defaults left, the map holds
        // just sex=1 and age=0, in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!ParamValidator.isEmpty(appId)) {
            params.put("app_id", appId);
        }
        if (!ParamValidator.isEmpty(appSecret)) {
            params.put("app_secret", appSecret);
        }
        if (!ParamValidator.isEmpty(packageName)) {
            params.put("app_package_name", packageName);
        }
        if (!ParamValidator.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        if (!ParamValidator.isEmpty(password)) {
            params.put("password", password);
        }
        if (!ParamValidator.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!ParamValidator.isEmpty(age)) {
            params.put("age", age);
        }
        if (!ParamValidator.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!ParamValidator.isEmpty(email)) {
            params.put("email", email);
        }
        return params;
    }

    @Override
    public final String getPath() {
        return "/sdk/user/register";
    }
}
