/*
 * Callbacks for a device search: start, each found device, cancellation and stop.
 */
package com.pj.zd.detection.interFace;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 *搜索设备监听
 */
public interface IBleScanListener {

    void onScanStarted();

    void onDeviceFounded(SearchResult device);

    void onScanCanceled();

    void onScanStop();

}
