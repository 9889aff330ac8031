// Stand-in for the Alibaba cloud push service (the push SDK is not served): the device id the app reads.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();
}
