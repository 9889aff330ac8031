/*
 * Draws one RingBuffer as a polyline. Each x position comes from a cached table of left plus i ×
 * xSpacing, and each y is centerY minus the value times yScale, so larger values plot higher. The
 * table is rebuilt when the spacing changes, the buffer length differs or the left edge moves.
 * Static helpers draw a bar marker and a text label anchored at the same centerY and height.
 */
package com.calnenex.osdk.ecgbrowser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class WaveformRenderer {

    /**
     * Pixels per raw sample unit, until setYScale changes it.
     */
    private float yScale = 3.662f;

    /**
     * Cached x coordinate for each sample index. Null means it is rebuilt on the next draw.
     */
    int[] xPositions;

    private float xSpacing = 1f;

    private float offsetX = 0.5f;

    private float offsetY = 0.5f;

    private PointF scratchPoint1 = new PointF();

    private PointF scratchPoint2 = new PointF();

    private PointF scratchPoint3 = new PointF();

    private float valueToPixels(int data) {
        return data * yScale;
    }

    /**
     * 设置Y缩放
     *
     * @param yScale
     */
    public final void setYScale(float yScale) {
        this.yScale = yScale;
    }


    /**
     * 设置X步距
     *
     * @param xSpacing
     */
    public final void setXSpacing(float xSpacing) {
        // The cache is cleared only on a real change, so repeated calls with the same spacing keep
        // the table.
        if (this.xSpacing != xSpacing) {
            xPositions = null;
        }
        this.xSpacing = xSpacing;
    }

    private void fillXPositions(int[] positions, int offsetX) {
        for (int i = 0; i < positions.length; i++) {
            // Truncated to int. For example, left 10 and spacing 1.25 give 10, 11, 12, 13, 15.
            positions[i] = (int) (offsetX + i * this.xSpacing);
        }
    }

    public static void drawBarMarker(Canvas canvas, Paint paint, int x,
                                     int centerY, double markerHeight) {
        // The bar rises markerHeight pixels above centerY and is 4 px wide, with 6 px caps at the
        // top and bottom.
        float top = (float) (centerY - markerHeight);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x - 2, top, x + 2, centerY, paint);

        canvas.drawLine(x - 3, top, x + 3, top, paint);
        canvas.drawLine(x - 3, centerY, x + 3, centerY, paint);

    }

    public static void drawLabel(Canvas canvas, Paint paint, int left,
                                 int centerY, String text, double markerHeight, int textColor,
                                 float textSize) {
        // Changes the caller's paint style, size, colour and alignment, and these settings persist
        // for later draws with the same paint.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // The baseline is one text size below the marker top, so the text hangs just under that
        // top.
        canvas.drawText(text, left, (float) (centerY - markerHeight) + textSize,
                paint);
    }

    public final void drawWaveform(Canvas canvas, RingBuffer buffer, int left, int centerY, Paint paint) {
        int size = buffer.data.length;
        if (xPositions == null) {
            xPositions = new int[size];
            fillXPositions(xPositions, left);
        }

        // Catches a different buffer length or a moved left edge; the null check above covers a
        // cleared cache.
        if (xPositions.length != size || xPositions[0] != left) {
            xPositions = new int[size];
            fillXPositions(xPositions, left);
        }

        final int[] xPositions = this.xPositions;

        // Stroke settings are written into the caller's paint on every call.
        paint.setStrokeWidth(2);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        Path path = new Path();

        final float offsetX = xPositions[0];
        float offsetY = centerY;

        path.moveTo(offsetX, offsetY
                - valueToPixels(buffer.valueAt(0)));

        final int len = buffer.data.length;
        // Values are read through valueAt, so a buffer with direct mode off is drawn rotated by
        // its offset.
        for (int x = 0; x < len; x++) {
            path.lineTo(xPositions[x], offsetY
                    - valueToPixels(buffer.valueAt(x)));
        }

        canvas.drawPath(path, paint);

    }

}
