// Stand-in for Alibaba's Beacon config client (the SDK is not served): the listener type and config entry the push SDK uses.
package com.alibaba.sdk.android.beacon;

import java.util.List;

public class Beacon {
    public interface OnUpdateListener {
        void onUpdate(List<Config> configs);
    }

    public static class Config {
        public String key;
        public String value;
    }
}
