/*
 * Double-tap listener for the browser's gesture detector that takes no action. Every callback
 * returns false, which reports the event as not handled, and none of them touches the browser it
 * holds.
 */
package com.calnenex.osdk.ecgbrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BrowserDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    final RealTimeEcgBrowser browser;

    BrowserDoubleTapListener(RealTimeEcgBrowser browser) {
        this.browser = browser;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android
     * .view.MotionEvent)
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent arg0) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view
     * .MotionEvent)
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {

        // Returning false here means a double tap triggers no zoom, reset or other browser action.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android
     * .view.MotionEvent)
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
