/*
 * Applies zoom requests directly to the browser's Scale, stepping paper speed for X and gain for
 * Y, then refreshing the labels and notifying listeners. X changes also clear the ECG buffer and
 * reset the layout, because a new speed changes the samples-per-pixel mapping. Y changes only
 * recompute the row layout. The XY methods run the X step before the Y step.
 */
package com.calnenex.osdk.ecgbrowser;

/**
 * 缩放事件监听实现
 */
final class BrowserActionHandler implements ZoomEventListener {

    final RealTimeEcgBrowser browser;

    BrowserActionHandler(RealTimeEcgBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void zoomOutXY() {
        zoomOutX();
        zoomOutY();
    }

    @Override
    public void zoomInXY() {
        zoomInX();
        zoomInY();
    }

    @Override
    public void zoomInX() {
        // Zooming in on X lowers speed, 50 to 25 to 12.5 mm/s. At 12.5 the speed stays put, but
        // the buffers are still cleared.
        browser.scale.decreaseSpeed();

        browser.notifyGainSpeedChanged();
        browser.updateSpeedGainLabels();

        // Held so that the reset does not interleave with other code synchronized on ecgLock.
        synchronized (browser.ecgLock) {
            browser.ecgBuffer.resetAll();
        }

        browser.onLayoutReset();

    }

    @Override
    public void zoomInY() {
        browser.scale.decreaseGain();
        browser.updateRowLayout();

        browser.updateSpeedGainLabels();

        browser.notifyGainSpeedChanged();
    }

    @Override
    public void zoomOutX() {
        browser.scale.increaseSpeed();
        browser.updateSpeedGainLabels();

        browser.notifyGainSpeedChanged();

        synchronized (browser.ecgLock) {
            browser.ecgBuffer.resetAll();
        }

        browser.onLayoutReset();
    }

    @Override
    public void zoomOutY() {
        browser.scale.increaseGain();
        browser.updateRowLayout();

        browser.updateSpeedGainLabels();

        browser.notifyGainSpeedChanged();
    }

}
