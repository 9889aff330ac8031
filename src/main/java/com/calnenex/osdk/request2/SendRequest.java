/*
 * Builds the form that asks the server to produce a report for a recorded file, sending user, file
 * and device details to the record send path.
 */
package com.calnenex.osdk.request2;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public final class SendRequest extends BaseRequest {

    public String userId = "", fileStartTime = "", fileTimeLong = "", fileMd5 = "",
            deviceSn = "", userName = "", userAge = "", userSex = "", notifyUrl = "";
    /**
     * 要求发送测试报告时 取值为1
     */
    public boolean isTestReport = false;

    @Override
    public final LinkedHashMap<String, String> getParams() {
        // Every key is always added in insertion order, whether or not its value is empty.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("notfiy_url", notifyUrl);
        params.put("file_start_time", fileStartTime);
        params.put("file_time_long", fileTimeLong);
        params.put("is_test_report", isTestReport ? "1" : "0");
        params.put("file_md5", fileMd5);
        // Built from the Android release; for example, release "12" gives "android12(sdk2.1.0)".
        params.put("terminal_platform", "android" + Build.VERSION.RELEASE + "(sdk2.1.0)");
        params.put("device_sn", deviceSn);
        params.put("user_name", userName);
        // A null or empty age or sex falls back to "0", since TextUtils.isEmpty treats null and
        // empty alike.
        params.put("user_age", TextUtils.isEmpty(userAge) ? "0" : userAge);
        params.put("user_sex", TextUtils.isEmpty(userSex) ? "0" : userSex);
        return params;
    }

    @Override
    public final String getPath() {
        return "/sdk/record/send";
    }
}
