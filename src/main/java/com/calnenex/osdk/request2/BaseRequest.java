/*
 * Base for the SDK requests: it attaches the stored token as a bearer Authorization header when
 * one exists.
 */
package com.calnenex.osdk.request2;

import com.calnenex.osdk.request.Request;
import com.calnenex.osdk.io.ParamValidator;
import com.calnenex.osdk.io.UidProvider;

public abstract class BaseRequest extends Request {
    public BaseRequest() {
        // The token is read once, here in the constructor, so a token stored after construction
        // never reaches this request.
        String token = UidProvider.getInstance().getToken();
        if (!ParamValidator.isEmpty(token)) {
            addHeader("Authorization", "Bearer " + token);
        }
    }
}
