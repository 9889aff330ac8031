// Stand-in for Alibaba's tracker manager (an analytics and crash-defend service, not served): one tracker per SDK name and version.
package com.alibaba.sdk.android.utils;

import android.app.Application;

import com.alibaba.sdk.android.utils.crashdefend.SDKMessageCallback;

import java.util.HashMap;
import java.util.Map;

public class AlicloudTrackerManager {
    private static AlicloudTrackerManager instance;
    private final Map<String, AlicloudTracker> trackers = new HashMap<>();

    public static synchronized AlicloudTrackerManager getInstance(Application application) {
        if (instance == null) {
            instance = new AlicloudTrackerManager();
        }
        return instance;
    }

    public synchronized AlicloudTracker getTracker(String sdkId, String version) {
        String key = sdkId + "/" + version;
        AlicloudTracker tracker = trackers.get(key);
        if (tracker == null) {
            tracker = new AlicloudTracker();
            trackers.put(key, tracker);
        }
        return tracker;
    }

    public boolean registerCrashDefend(String sdkId, String version, int crashLimit, int undefendedTimes, SDKMessageCallback callback) {
        return callback != null;
    }
}
