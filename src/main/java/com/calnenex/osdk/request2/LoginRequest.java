/*
 * Builds the login form: the caller stores credentials and app identity with setLoginFields, then
 * getParams turns them into ordered form fields for the login path.
 */
package com.calnenex.osdk.request2;

import com.calnenex.osdk.io.ParamValidator;

import java.util.LinkedHashMap;

public final class LoginRequest extends BaseRequest {
    private String userName, password, appId, appSecret, packageName;

    /**
     * All five fields are replaced together; pass null or empty for any field that should be left
     * out of the form.
     */
    public final void setLoginFields(String userName, String password, String appId, String appSecret, String packageName) {
        this.userName = userName;
        this.password = password;
        this.appId = appId;
        this.appSecret = appSecret;
        this.packageName = packageName;
    }

    @Override
    public final LinkedHashMap<String, String> getParams() {
        // Fields are added in a fixed order and only when the validator finds them non-empty, so a
        // field never set stays null and is skipped; for example, setting only a user name and
        // password yields a two-entry map.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!ParamValidator.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        if (!ParamValidator.isEmpty(password)) {
            params.put("password", password);
        }
        if (!ParamValidator.isEmpty(appId)) {
            params.put("app_id", appId);
        }
        if (!ParamValidator.isEmpty(appSecret)) {
            params.put("app_secret", appSecret);
        }
        if (!ParamValidator.isEmpty(packageName)) {
            params.put("app_package_name", packageName);
        }
        return params;
    }

    @Override
    public final String getPath() {
        return "/sdk/user/login";
    }
}
