/*
 * Holds the login result: after the shared envelope is parsed, token, user id and user state are
 * read from the data object, and getLoginErr turns a failed code into a login error.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.request.KeyValueResolver;

public final class LoginResponse extends BaseResponse {
    public String token = "", userId = "", userState = "";

    public LoginResponse(KeyValueResolver keyValueResolve) {
        super(keyValueResolve);
    }

    @Override
    public final String toString() {
        String parentStr = super.toString();
        return parentStr + "-[" + (" token:" + token + ",") + (" user_id:" + userId + ",") + (" user_state:" + userState) + " ]";
    }

    @Override
    public final void onResponse() {
        // Must run first so that data holds the inner JSON.
        super.onResponse();
        // When isEmptyJson rejects data, the three fields stay empty strings.
        if (!isEmptyJson(data)) {
            token = resolve("token", data);
            userId = resolve("user_id", data);
            userState = resolve("user_state", data);
        }
    }

    /**
     * Shared errors come first; 905 and 906 map to login codes, and any other code, 200 included,
     * becomes 10011 with the code in its message.
     */
    public final LoginErr getLoginErr() {
        ErrInfo errInfo = getErrInfo();
        if (null != errInfo) {
            return new LoginErr(errInfo.getCode(), errInfo.getMsg());
        } else {
            switch (code) {
                case 905:
                    return new LoginErr(40001);
                case 906:
                    return new LoginErr(40002);
                default:
                    return new LoginErr(10011, "未知错误:" + code);
            }
        }
    }
}
