/*
 * Tests two parts of the ECG browser. TouchGestureHandler must turn a two-finger spread into zoom
 * callbacks, and WaveformRenderer must place samples by its x spacing and a left edge. twoFingers
 * builds MotionEvents whose two pointers lie on one horizontal line, so only their x distance
 * changes from event to event.
 */
package com.calnenex.osdk.ecgbrowser;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcgBrowserTest {

    /**
     * Pointer ids 0 and 1 at x1 and x2, both at y 100; the remaining obtain arguments give zero
     * meta and button state, unit precision, and no device, edge flags, source or flags.
     */
    static MotionEvent twoFingers(int action, float x1, float x2) {
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = x1;
        at[1].x = x2;
        at[0].y = at[1].y = 100;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers spreading apart sideways zoom in on the time axis. */
    @Test
    public void firstPinchZoomsIn() {
        final List<String> zooms = new ArrayList<String>();
        TouchGestureHandler handler = new TouchGestureHandler();
        handler.listener = new ZoomEventListener() {
            @Override public void zoomInX() { zooms.add("inX"); }
            @Override public void zoomInY() { zooms.add("inY"); }
            @Override public void zoomInXY() { zooms.add("inXY"); }
            @Override public void zoomOutX() { zooms.add("outX"); }
            @Override public void zoomOutY() { zooms.add("outY"); }
            @Override public void zoomOutXY() { zooms.add("outXY"); }
        };
        handler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second pointer goes down as pointer index 1, packed into the action with
        // ACTION_POINTER_INDEX_SHIFT; the two fingers start 100 px apart.
        handler.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        // The fingers move to 104 px apart with no vertical change, so the list must end up
        // holding the single x zoom-in.
        handler.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 98, 202));
        assertEquals(List.of("inX"), zooms);
    }

    /** A new step between samples, or a new left edge, moves the points drawn on the same buffer. */
    @Test
    public void waveformFollowsSpacingAndLeftEdge() {
        WaveformRenderer renderer = new WaveformRenderer();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        RingBuffer buffer = new RingBuffer(4);
        // First draw uses the default spacing. After spacing 2 is set, with left edge 0, sample 3
        // lands at 3 * 2 = 6.
        renderer.drawWaveform(canvas, buffer, 0, 50, new Paint());
        renderer.setXSpacing(2);
        renderer.drawWaveform(canvas, buffer, 0, 50, new Paint());
        assertEquals(6, renderer.xPositions[3]);
        // Left edge 10 moves the same sample to 10 + 6 = 16.
        renderer.drawWaveform(canvas, buffer, 10, 50, new Paint());
        assertEquals(16, renderer.xPositions[3]);
    }
}
