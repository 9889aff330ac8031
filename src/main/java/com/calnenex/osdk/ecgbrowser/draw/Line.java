package com.calnenex.osdk.ecgbrowser.draw;

/**
 * 直线。
 *
 */

public final class Line
{   
    /**
     * 起点X坐标。
     */
    float startX;
    
    /**
     * 起点Y坐标。
     */
    float startY;
    
    /**
     * 终点X坐标。
     */
    float endX;
    
    /**
     * 终点Y坐标。
     */
    float endY;

    /**
     * 新建一条直线，从<br><b>（x1，y1）</b>到<b>（x2，y2）</b>。
     * 
     * @param   x1  起点X坐标。
     * @param   y1  起点Y坐标。
     * @param   x2  终点X坐标。
     * @param   y2  终点Y坐标。
     */
     public Line(float x1, float y1, float x2, float y2)
     {
        // Canvas pixel coordinates. The fields are package-private, so Grid reads them directly.
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
     }
}
