// Stand-in for the Alibaba push SDK's factory (the push SDK is not served): one push service whose device id is made once per process.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            final String deviceId = UUID.randomUUID().toString().replace("-", "");
            service = new CloudPushService() {
                @Override
                public String getDeviceId() {
                    return deviceId;
                }
            };
        }
        return service;
    }
}
