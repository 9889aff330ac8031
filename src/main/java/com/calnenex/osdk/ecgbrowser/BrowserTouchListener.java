/*
 * Routes touches that land inside the browser's rect. It notifies the browser, lets the zoom
 * handler try the event first, and passes the event to the gesture detector only when zoom did not
 * consume it. Touches outside the rect return false.
 */
package com.calnenex.osdk.ecgbrowser;

import android.view.MotionEvent;
import android.view.View;

final class BrowserTouchListener implements View.OnTouchListener {

    final RealTimeEcgBrowser browser;

    BrowserTouchListener(RealTimeEcgBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 获得屏幕触控的位置
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (browser.getRect().contains(x, y)) {

            browser.onTouched();

            if (!browser.zoomGestureHandler.onTouchEvent(event)) {
                browser.gestureDetector.onTouchEvent(event);
            }
            return true;
        }

        return false;
    }
}
