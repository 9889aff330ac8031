// Stand-in for the Alibaba push SDK's internal agent (the SDK is not served): keeps the Beacon configs its update listener hands on.
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

public class a {
    List<Beacon.Config> configs;

    static void access$6700(a owner, List<Beacon.Config> configs) {
        owner.configs = configs;
    }
}
