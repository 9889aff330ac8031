/*
 * Holds the registration result: only the shared envelope is parsed, and getRegisterErr maps a
 * failed code to a registration error.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.request.KeyValueResolver;

public final class RegisterResponse extends BaseResponse {
    private String userId;

    public RegisterResponse(KeyValueResolver keyValueResolve) {
        super(keyValueResolve);
    }

    @Override
    public final String toString() {
        return super.toString() + "==[" + getClass().getSimpleName()
                + " user_id:" + userId + "]";
    }

    @Override
    public final void onResponse() {
        super.onResponse();
    }

    /**
     * Shared errors come first; 903 maps to 30001, 904 is reported as server error 10007 with the
     * code in its message, and any other code gives 10011.
     */
    public final RegisterErr getRegisterErr() {
        ErrInfo errInfo = getErrInfo();
        if (null != errInfo) {
            return new RegisterErr(errInfo.getCode(), errInfo.getMsg());
        } else {
            switch (code) {
                case 903:
                    return new RegisterErr(30001);
                case 904:
                    return new RegisterErr(10007, "服务器错误:904");
                default:
                    return new RegisterErr(10011, "未知错误:" + code);
            }
        }
    }
}
