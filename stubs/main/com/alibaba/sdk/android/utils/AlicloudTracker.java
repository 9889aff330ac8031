// Stand-in for Alibaba's usage tracker (an analytics service, not served): keeps the hits and global properties it is given.
package com.alibaba.sdk.android.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlicloudTracker {
    public final List<String> hits = new ArrayList<>();
    public final Map<String, String> globalProperties = new HashMap<>();

    public void sendCustomHit(String event, Map<String, String> properties) {
        hits.add(event + (properties == null ? "" : properties.toString()));
    }

    public void sendCustomHit(String event, long duration, Map<String, String> properties) {
        hits.add(event + ":" + duration + (properties == null ? "" : properties.toString()));
    }

    public void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }
}
