/*
 * Package-private callbacks for zooming an ECG view in or out along the X axis, the Y axis or
 * both.
 */
package com.calnenex.osdk.ecgbrowser;

/**
 * 心电图缩放事件
 */
interface ZoomEventListener {

    void zoomInX();

    void zoomInY();

    void zoomInXY();

    void zoomOutX();

    void zoomOutY();

    void zoomOutXY();
}
