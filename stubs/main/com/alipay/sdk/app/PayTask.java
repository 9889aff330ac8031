// Stand-in for the Alipay payment SDK (a billing service): every payment ends unpaid (cancelled) unless a test's own call sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Alipay's answer to the next payment: "6001" the user cancelled, "9000" paid, "4000" failed. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "unpaid");
        return result;
    }
}
