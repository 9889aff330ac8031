/*
 * Parses the common envelope of every SDK response and maps shared error codes. onResponse reads
 * data, code, msg and mark from the body through the resolver. Subclasses call it first, then
 * parse data further, and consult getErrInfo before checking their own codes.
 */
package com.calnenex.osdk.response;

import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.request.KeyValueResolver;
import com.calnenex.osdk.request.ResponseHandler;
import com.calnenex.osdk.io.DurationUtils;

public class BaseResponse extends ResponseHandler {
    protected int code;
    protected String data, message, mark;

    public final int getCode() {
        return code;
    }

    public BaseResponse(KeyValueResolver keyValueResolve) { super(keyValueResolve); }

    @Override
    public void onResponse() {
        String body = getResponse().body;
        data = resolve("data", body);
        // This is the business code from the body, separate from the HTTP status checked in
        // getErrInfo.
        code = DurationUtils.parseInt(resolve("code", body));
        message = resolve("msg", body);
        mark=resolve("mark", body);
    }

    @Override
    public String toString() {
        final String formatName = this.getClass().getSimpleName() + "::";
        return ("[ " + formatName + " code:" + code + ",") + (" data:" + data + ",") + (" msg:" + message + ",") + (" mark:" + mark) + " ]";
    }

    public final boolean isSuccess() {
        // Success means business code 200, not the HTTP status.
        return 200 == code;
    }

    /**
     * A non-200 HTTP status wins over any body code. Otherwise known shared codes map to SDK error
     * numbers (900 gives 10003), and null means a subclass must map the code itself, which
     * includes a successful 200.
     */
    protected final ErrInfo getErrInfo() {
        if (getResponseCode() != 200) {
            return new ErrInfo(10007, "服务器错误 code:" + getResponseCode());
        }
        switch (code) {
            case 0:
                return new ErrInfo(10007);
            case 910:
                return new ErrInfo(10006);
            case 900:
                return new ErrInfo(10003);
            case 901:
                return new ErrInfo(10004);
            case 902:
                return new ErrInfo(10005);
            case 950:
                return new ErrInfo(10002);
            case 951:
                return new ErrInfo(10010);
            default:
                return null;
        }
    }
}
