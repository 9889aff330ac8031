/*
 * Draws a horizontal numbered ruler along the bottom of a rectangle: a filled bar across the full
 * width, a 2-pixel-wide tick at regular unit steps, and the unit number below each tick. The
 * setters only store values. drawRuler reads all of them on every call and loads them into its two
 * Paint objects, so a change shows on the next draw. leftIndent shifts every tick by the same
 * number of pixels, so a scrolled view shows the unit numbers that match its position.
 */
package com.calnenex.osdk.ecgbrowser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class RulerRenderer
{
    private float textSize              =   0;
    private int textColor                =   0;
    private int barColor                 =   0;
    private float barHalfHeight         =   0;
    private float baselineOffset        =   0;
    private float pixelsPerUnit         =   0;
    private float tickHalfHeight        =   0;
    private Paint textPaint             =   new Paint();
    private Paint barPaint              =   new Paint();
    
    /**
     * 刻度文本的字号(像素)。
     * @param   px
     */
    public final void setTextSize(float px)
    {
        textSize            =   px;
    }
    
    /**
     * 绘制文本的颜色. 默认透明(transparent)。
     * @param   color
     */
    public final void setTextColor(int color)
    {
        textColor           =   color;
    }
    
    /**
     * 底部颜色条的颜色。
     * @param   color
     */
    public final void setBarColor(int color)
    {
        barColor            =   color;
    }
    
    /**
     * 底部颜色条的半高，就是说底部颜色条的总高度是这个值的两倍。
     * @param   px
     */
    public final void setBarHalfHeight(float  px)
    {
        barHalfHeight       =   px;
    }

    /**
     * 颜色条中线距离矩形区域底部的距离。
     * @param   px
     */
    public final void setBaselineOffset(float   px)
    {
    	baselineOffset      =   px;
    }
    
    /**
     * 每个刻度单位对应的像素数。
     * @param   px
     */
    public final void setPixelsPerUnit(float   px)
    {
    	pixelsPerUnit       =   px;
    }

    /**
     * 刻度的半高，就是划线的半高。绘制方式形如'|'的字符。
     * @param   px
     */
    public final void setTickHalfHeight(float   px)
    {
        tickHalfHeight      =   px;
    }

    /**
     * 将标尺绘制到指定的画布区域内。
     * @param   canvas      画布对象。
     * @param   displayRect 尺子需要绘制的矩形区域。
     * @param   leftIndent  绘制的偏移量，用于画布滚动。
     */
    public final void drawRuler(Canvas canvas, Rect displayRect, float leftIndent)
    {
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 相邻两个数字标注之间的刻度间隔，保证文本不重叠。
        final  int numLength    =   (int) Math.ceil((textPaint.measureText("000") + 20) / pixelsPerUnit);
        
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);
        // The bar is centred baselineOffset pixels above the rectangle's bottom and is 2 ×
        // barHalfHeight tall. Ticks use the same centre line and the same paint.
        canvas.drawRect( displayRect.left ,
                         displayRect.bottom - baselineOffset - barHalfHeight ,
                         displayRect.right ,
                         displayRect.bottom - baselineOffset + barHalfHeight ,
                         barPaint );

        // Converts the scroll offset into the range of visible units, widened by one unit on each
        // side so partly visible ticks are still drawn. For example, leftIndent -250, 10 px per
        // unit and a width of 400 give start = 25 - 1 = 24 and stop = round(65) + 1 = 66.
        float   startPoint  =   -leftIndent;
        int start           =   ( int ) ( startPoint / pixelsPerUnit ) - 1;
        int stop            =   Math.round( ( startPoint + displayRect.width() ) / pixelsPerUnit ) + 1;
        
        for ( int i = start ; i < stop ; i += numLength )
        {
            // Maps unit i back to screen pixels. With the numbers above, unit 25 lands at 250 -
            // 250 + left, the rectangle's left edge.
            float   markX   =   pixelsPerUnit * i + leftIndent + displayRect.left;
            
            canvas.drawRect(markX - 1 ,
                            displayRect.bottom - baselineOffset - tickHalfHeight,
                            markX + 1,
                            displayRect.bottom - baselineOffset + tickHalfHeight,
                            barPaint);
            
            // The text is centred on the tick because of Align.CENTER, and its baseline sits on
            // the rectangle's bottom. The printed value is the unit index itself, so scrolling
            // left of zero shows negative numbers.
            canvas.drawText( String.valueOf( ( long ) i ) , markX , displayRect.bottom , textPaint );
        }

        displayRect.centerX();
    }
}
