/*
 * Turns each zoom callback into an event id posted through browser.onEventArrived instead of
 * changing the scale directly, with one EventType per direction and axis.
 */
package com.calnenex.osdk.ecgbrowser;

/**
 * 缩放事件监听收集
 */
final class BrowserZoomHandler implements ZoomEventListener {

    final RealTimeEcgBrowser browser;

    BrowserZoomHandler(RealTimeEcgBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void zoomOutXY() {
        // No scaling happens here. BrowserActionHandler implements the same interface and performs
        // the direct scale changes.
        browser.onEventArrived(
                RealTimeEcgBrowser.EventType.EVENT_ID_ZOOM_OUT_XY);
    }

    @Override
    public void zoomInXY() {
        browser.onEventArrived(
                RealTimeEcgBrowser.EventType.EVENT_ID_ZOOM_IN_XY);
    }

    @Override
    public void zoomInX() {
        browser.onEventArrived(
                RealTimeEcgBrowser.EventType.EVENT_ID_ZOOM_IN_X);
    }

    @Override
    public void zoomInY() {
        browser.onEventArrived(
                RealTimeEcgBrowser.EventType.EVENT_ID_ZOOM_IN_Y);
    }

    @Override
    public void zoomOutX() {
        browser.onEventArrived(
                RealTimeEcgBrowser.EventType.EVENT_ID_ZOOM_OUT_X);
    }

    @Override
    public void zoomOutY() {
        browser.onEventArrived(
                RealTimeEcgBrowser.EventType.EVENT_ID_ZOOM_OUT_Y);
    }

}
