/*
 * Converts millimetres to pixels from a dots-per-inch value. setDpi divides by 25.4 mm per inch
 * and stores the result in both per-mm fields. Until setDpi runs, both fields are 0 and mmToPixels
 * returns 0.
 */
package com.calnenex.osdk.ecgbrowser;

public final class DpiConverter {

    /**
     * 每毫米多少像素(Logic)
     */
    protected float pixelsPerMm;

    /**
     * 每毫米多少像素(Screen)
     */
    protected float pixelsPerMmSecondary;

    /**
     * 每英寸像素数量
     */
    protected float dpi;

    /**
     * 设置每英寸像素
     *
     * @param dpi
     */
    public final void setDpi(float dpi) {
        this.dpi = dpi;
        // For example, 254 dpi gives 10 pixels per mm, so mmToPixels(5) returns 50.
        this.pixelsPerMmSecondary = this.pixelsPerMm = dpi / 25.4f;
    }

    /**
     * 获取每毫米像素
     *
     * @return
     */
    public final float getPixelsPerMm() {
        return pixelsPerMm;
    }


    /**
     * 获取屏幕每毫米像素
     *
     * @return
     */
    public final float getPixelsPerMmSecondary() {
        return pixelsPerMmSecondary;
    }

    /**
     * 将毫米转换为像素
     *
     * @param millimeters
     * @return
     */
    public final float mmToPixels(float millimeters) {
        return millimeters * pixelsPerMm;
    }
}
