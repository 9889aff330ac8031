/*
 * Turns scroll gestures into browser movement. The vertical distance shifts the row offset only
 * when the browser allows it, and the horizontal distance is passed on through onScrolled. Down,
 * show-press, tap, long-press and fling either return false or do nothing, so only scrolling has
 * an effect here.
 */
package com.calnenex.osdk.ecgbrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BrowserGestureListener implements GestureDetector.OnGestureListener {

    final RealTimeEcgBrowser browser;

    BrowserGestureListener(RealTimeEcgBrowser browser) {
        this.browser = browser;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent
     * )
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent
     * )
     */
    @Override
    public void onShowPress(MotionEvent event) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view
     * .MotionEvent)
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent
     * , android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // distanceY is the previous position minus the current one, so it is positive when the
        // finger moves up. A 12 px upward drag gives distanceY 12 and lowers rowOffsetY by 12.
        if (browser.canScrollY(distanceY)) {
            browser.rowOffsetY -= distanceY;
        }
        // The horizontal distance is forwarded even when the vertical move was refused. No
        // clamping happens in this method.
        browser.onScrolled(distanceX);

        // Returning true reports the scroll as consumed.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent
     * )
     */
    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
     * , android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

}
