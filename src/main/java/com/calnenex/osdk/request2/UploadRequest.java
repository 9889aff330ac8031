/*
 * Builds the upload form that describes a recorded file and its heart-rate summary for the record
 * upload path; callers fill the public fields before it is sent.
 */
package com.calnenex.osdk.request2;

import java.util.LinkedHashMap;

public final class UploadRequest extends BaseRequest {
    /**
     * file_action, file_ext and file_type have preset values; all other fields start empty and are
     * still sent that way.
     */
    public String userId = "", fileId = "", fileStartTime = "", fileTimeLong = "", fileSize = "", fileAction = "1",
            fileExt = "MED.zip", fileType = "2", fileMd5 = "", averageHeartRate = "", normalRange = "", abnormalRhythm = "", deviceSn = "";

    @Override
    public final LinkedHashMap<String, String> getParams() {
        // Every key is always added, in this insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("average_heart_rate", averageHeartRate);
        params.put("normal_range", normalRange);
        params.put("abnormal_rhythm", abnormalRhythm);
        params.put("file_id", fileId);
        params.put("file_start_time", fileStartTime);
        params.put("file_time_long", fileTimeLong);
        params.put("file_size", fileSize);
        params.put("file_ext", fileExt);
        params.put("file_type", fileType);
        params.put("file_md5", fileMd5);
        params.put("file_action", fileAction);
        // Plain "android" here, without the release version that the send form adds.
        params.put("terminal_platform", "android");
        params.put("device_sn", deviceSn);
        return params;
    }

    @Override
    public final String getPath() {
        return "/sdk/record/upload";
    }
}
