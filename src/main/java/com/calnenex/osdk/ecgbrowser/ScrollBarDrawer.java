/*
 * Draws a horizontal scroll bar: the whole bounds as a track, plus a thumb inside it. The thumb's
 * edges come from the offset and visible length, scaled from content units to the padded track
 * width. setLayout and setWindow only store values, and nothing is computed until draw. No thumb
 * is drawn while totalLength is not positive.
 */
package com.calnenex.osdk.ecgbrowser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 滚动卷轴绘制器
 */
public final class ScrollBarDrawer {

    private int totalLength = 0;
    private int offset = 0;
    private int visibleLength = 0;
    private int padding = 0;
    private Rect bounds = new Rect();

    int fillColor = Color.WHITE;
    int backgroundColor = Color.BLACK;

    private Paint thumbPaint = new Paint();
    private Paint trackPaint = new Paint();

    public ScrollBarDrawer() {
        // Overrides the WHITE and BLACK field defaults before any draw, giving the thumb
        // 0x40000000 and the track 0xcccccccc.
        setColors(0x40000000, 0xcccccccc);
    }

    /**
     * 设置布局
     *
     * @param bounds
     * @param totalLength
     * @param padding
     */
    public final void setLayout(Rect bounds, int totalLength, int padding) {
        this.bounds.set(bounds);
        this.totalLength = totalLength;
        this.padding = padding;
    }

    /**
     * 设置窗口
     *
     * @param offset
     * @param visibleLength
     */
    public final void setWindow(int offset, int visibleLength) {
        this.offset = offset;
        this.visibleLength = visibleLength;
    }

    /**
     * 设置颜色
     *
     * @param fillColor
     * @param backgroundColor
     */
    public final void setColors(int fillColor, int backgroundColor) {
        this.fillColor = fillColor;
        this.backgroundColor = backgroundColor;
        thumbPaint.setColor(fillColor);
        trackPaint.setColor(backgroundColor);
    }

    /**
     * 绘制
     *
     * @param canvas
     */
    public final void draw(Canvas canvas) {

        canvas.drawRect(bounds, trackPaint);

        Rect thumbBounds = getThumbBounds(bounds, totalLength, offset,
                visibleLength, padding);
        if (thumbBounds != null) {
            canvas.drawRect(thumbBounds, thumbPaint);
        }

    }

    /**
     * 展示边界
     *
     * @param bounds
     * @param totalLength
     * @param offset
     * @param visibleLength
     * @param padding
     * @return
     */
    private static Rect getThumbBounds(Rect bounds, int totalLength,
                                       int offset, int visibleLength, int padding) {
        if (totalLength <= 0) {
            return null;
        }

        // The visible size is capped at the total, and a negative offset is clamped to 0.
        int visibleSize = Math.min(totalLength, visibleLength);
        int startOffset = Math.max(0, offset);

        // Pixels per content unit across the track inside the padding. For example, width 220,
        // padding 10 and total 1000 give k = 0.2.
        float k = (float) (bounds.width() - padding - padding) / totalLength;
        // The left edge comes from startOffset and the right edge from visibleSize, each scaled by
        // k and shifted by bounds.left plus padding. With k 0.2, padding 10 and left 0, offset 0
        // and visible 200 give left 10 and right 50. The thumb spans the full height minus the
        // padding.
        return new Rect((int) (bounds.left + padding + startOffset * k),
                bounds.top + padding, (int) (bounds.left + padding + visibleSize
                * k), bounds.bottom - padding);
    }

}
