/*
 * Turns raw touch events into zoom calls on listener. ACTION_DOWN records the first pointer; a tap
 * inside bounds zooms out on its left third and zooms in on its middle third. ACTION_POINTER_DOWN
 * records the second pointer. Each ACTION_MOVE with two pointers compares the pair's current
 * spread with the stored one and uses each pointer's direction of travel to choose horizontal,
 * vertical or two-axis zoom. The coordinate fields carry the previous positions from one event to
 * the next, with -1 meaning not yet known. lastZoomTime allows at most one pinch zoom per 300 ms,
 * and enabled turns off both tap and pinch zooming.
 */
package com.calnenex.osdk.ecgbrowser;

import android.graphics.RectF;
import android.view.MotionEvent;

public final class TouchGestureHandler
{
    ZoomEventListener           listener;
    private float               firstX          =   -1;
    private float               firstY          =   -1;
    private float               secondX         =   -1;
    private float               secondY         =   -1;
    long                        lastZoomTime    =   0;
    private RectF				bounds			=	new RectF();
    boolean					    enabled			=   true;
    
    /**
     * 检测触摸手势是否为缩放，如果是，则触发相应的缩放事件。
     * @param   event   触摸事件。
     * @return  如果识别出该手势为缩放，则返回true。
     */
    public final boolean onTouchEvent(MotionEvent event)
    {
        int action          =   event.getAction();
        if ( action == MotionEvent.ACTION_MOVE )
        {
            // Moves are handled only after a first position is stored. After ACTION_POINTER_UP
            // both first coordinates are -1, so moves are ignored until the next down. After
            // ACTION_UP they are 0, which passes this check.
            if ( firstX >= 0 || firstY >= 0 )
            {
                float   pointer1X   =   event.getX( 0 );
                float   pointer1Y   =   event.getY( 0 );
                
                int     count       =   event.getPointerCount();
                if (   count                    >   1 
                    && ( secondX >= 0 || secondY >= 0 ) 
                    && enabled )
                {
                    // 两次缩放之间至少间隔300毫秒。
                    if ( ( System.currentTimeMillis() - lastZoomTime ) < 300 )
                    {
                        return  false;
                    }
                    
                    float   pointer2X       =   event.getX( 1 );
                    float   pointer2Y       =   event.getY( 1 );
                    // The spreads are the current and previous distances between the pointers on
                    // each axis. Each slope is one pointer's vertical travel over its horizontal
                    // travel since the stored position. Zero horizontal travel gives an infinite
                    // slope, which counts as vertical. A pointer that did not move at all gives
                    // NaN, which fails every comparison below.
                    float   referX          =   Math.abs( pointer1X - pointer2X );
                    float   referY          =   Math.abs( pointer1Y - pointer2Y );
                    float   oldX            =   Math.abs( firstX - secondX );
                    float   oldY            =   Math.abs( firstY - secondY );
                    float   leftSlope       =   Math.abs( pointer1Y - firstY ) / Math.abs( pointer1X - firstX );
                    float   rightSlope      =   Math.abs( pointer2Y - secondY ) / Math.abs( pointer2X - secondX );

                    // 斜率小于tan(30°)：水平方向的缩放。
                    if (    leftSlope       <=  0.577d
                         && rightSlope      <=  0.577d )
                    {
                        // The spread must change by less than about 10% between two events: a
                        // ratio above 0.909 and below 1.1. For example, 200 px growing to 210 px
                        // gives 1.05 and calls zoomInX. A jump to 250 px (ratio 1.25) is ignored.
                        // A ratio of exactly 1 also falls through without zooming.
                        if ( referX / oldX > 0.909d && referX / oldX < 1.1d )
                        {
                            if ( referX / oldX > 1 )
                            {
                                listener.zoomInX();
                                lastZoomTime    =   System.currentTimeMillis();
                                return  true;
                            }
                            else if ( referX / oldX < 1 )
                            {
                                listener.zoomOutX();
                                lastZoomTime    =   System.currentTimeMillis();
                                return  true;
                            }
                        }
                    }
                    // 斜率大于tan(60°)：垂直方向的缩放。
                    else if (leftSlope  >=  1.732d 
                            && rightSlope   >=  1.732d )
                    {
                        if ( referY / oldY > 0.909d && referY / oldY < 1.1d )
                        {
                            if ( referY / oldY > 1 )
                            {
                                listener.zoomInY();
                                lastZoomTime    =   System.currentTimeMillis();
                                return  true;
                            }
                            else if ( referY / oldY < 1 )
                            {
                                listener.zoomOutY();
                                lastZoomTime    =   System.currentTimeMillis();
                                return  true;
                            }
                        }
                    }
                    // 斜向：整体缩放。
                    else if ( leftSlope > 0.577d && leftSlope   <   1.732d
                            && rightSlope > 0.577d && rightSlope < 1.732d )
                    {
                        float   ratio   =   0;
                        // The first pointer's larger component of travel chooses which axis's
                        // spread ratio decides the two-axis zoom.
                        if ( Math.abs( pointer1X - firstX ) >= Math.abs( pointer1Y - firstY ) )
                        {
                            ratio   =   referX / oldX;
                        }
                        else
                        {
                            ratio   =   referY / oldY;
                        }
                        if ( ratio > 0.909d && ratio < 1.1d )
                        {
                            if ( ratio > 1 )
                            {
                                listener.zoomInXY();
                                lastZoomTime    =   System.currentTimeMillis();
                                return  true;
                            }
                            else if ( ratio < 1 )
                            {
                                listener.zoomOutXY();
                                lastZoomTime    =   System.currentTimeMillis();
                                return  true;
                            }
                        }
                    }

                    // The second position is refreshed only when no zoom fired and no wait was
                    // pending. The first position is refreshed on every handled move that reaches
                    // this point.
                    secondX =   pointer2X;
                    secondY =   pointer2Y;
                }
                firstX  =   pointer1X;
                firstY  =   pointer1Y;
                return  false;
            }
        }
        else if ( action == MotionEvent.ACTION_DOWN )
        {
            // The position is stored even outside bounds, so a following pinch still has a
            // starting point.
            firstX  =   event.getX( 0 );
            firstY  =   event.getY( 0 );
        	
        	if( enabled && bounds.contains(firstX, firstY) )
        	{
    			// Splits bounds into thirds. With left 0 and width 300, leftX is 100 and rightX is
    			// 200. A tap at x 50 zooms out, a tap at 150 zooms in, and a tap at 250 zooms
    			// nothing but still returns true.
    			float	leftX		=	bounds.left + bounds.width() / 3f;
    			float	rightX		=	bounds.left + bounds.width() * 2f / 3f;
    			
    			if(firstX < leftX)
    			{
                    listener.zoomOutXY();
    			}
    			else if(firstX < rightX)
    			{
                    listener.zoomInXY();
    			}
    			
        		return	true;
        	}
        }
        else if ( event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN )
        {
            secondX =   event.getX( 1 );
            secondY =   event.getY( 1 );
        }
        else if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP )
        {
            // A full lift sets all positions to 0, not -1. A pointer lift additionally sets the
            // first position to -1, which blocks moves until a new ACTION_DOWN.
            firstX  =   0;
            firstY  =   0;
            secondX =   0;
            secondY =   0;
            if ( action == MotionEvent.ACTION_POINTER_UP )
            {
                firstX  =   -1;
                firstY  =   -1;
            }
        }
        // Unrecognised or unzoomed events return false, so the caller can handle them further.
        return  false;
    }
}
