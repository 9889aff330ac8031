// Stand-in for Alibaba's crash-defend callback type (the SDK is not served).
package com.alibaba.sdk.android.utils.crashdefend;

public interface SDKMessageCallback {
}
