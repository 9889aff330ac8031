/*
 * Builds and draws a background grid: minor lines every cell and heavier major lines every fifth
 * cell. setBounds and setCellSize rebuild the two cached line lists only when a value really
 * changes. draw replays the lists, minor lines first as hairlines, then major lines at width 2 on
 * top. setColors only stores the colours for the next draw. Both cell sizes should be positive
 * whenever bounds are set, because the rebuild divides by them.
 */
package com.calnenex.osdk.ecgbrowser.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class Grid extends Element
{
    int                     width;
    int                     height;
    int                     top;
    int                     bottom;
    float                   cellWidth       =   0;
    float                   cellHeight      =   0;
    int                     minorColor      =   0;
    int                     majorColor      =   0;
    ArrayList<Line>         minorLines      =   new ArrayList<Line>();
    ArrayList<Line>         majorLines      =   new ArrayList<Line>();
    Paint                   paint           =   new Paint();


    /**
     * 设置背景网格的在画布中的边界。
     * @param   width   画布的可视宽度。
     * @param   height  画布的可视高度。
     * @param   top     顶端坐标。
     * @param   bottom  底端坐标。
     */
    public final void setBounds(int width, int height, int top, int bottom)
    {
        // Comparing first lets repeated layout passes with the same values skip recreating every
        // Line object.
        if(    ( this.width        !=      width       )
            || ( this.height       !=      height      ) 
            || ( this.top          !=      top         ) 
            || ( this.bottom       !=      bottom      ) )
        {
            this.width       =       width;
            this.height      =       height;
            this.top         =       top;
            this.bottom      =       bottom;
        
            rebuildLines();
        }
    }

    /**
     * 设置背景网格1个cell(格)的宽度和高度(像素)。
     * @param   cellWidth  背景网格一个格子的宽度。
     * @param   cellHeight  背景网格一个格子的高度。
     */
    public final void setCellSize(float cellWidth, float cellHeight)
    {
        // The floats are compared exactly, so any change at all, however small, triggers a
        // rebuild.
        if(    ( this.cellWidth     !=  cellWidth )
            || ( this.cellHeight    !=  cellHeight ) )
        {
            this.cellWidth   =   cellWidth;
            this.cellHeight  =   cellHeight;
            rebuildLines();
        }
    }

    /**
     * 背景网格的颜色设置。
     * @param   minor   细网格颜色。
     * @param   major   粗网格颜色。
     */
    public final void setColors(int minor, int major)
    {
        this.minorColor  =   minor;
        this.majorColor  =   major;
    }
     

    /**
     * 绘制背景网格。
     * @param   canvas  画布对象。
     */
    public final void draw(Canvas canvas)
    {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        //画背景网格
        paint.setStrokeWidth( 0 );    
        // A stroke width of 0 draws Android hairlines, one pixel wide whatever the canvas scale.
        paint.setColor(minorColor);
        for(Line l : minorLines)
        {
            canvas.drawLine(    l.startX, 
                                l.startY, 
                                l.endX, 
                                l.endY, 
                                paint   );                
        }
            
        //画较大网格.
        paint.setColor(majorColor);
        // Major lines are drawn after minor lines, so where they overlap the wider major colour
        // shows.
        paint.setStrokeWidth( 2 );
        for(Line l : majorLines)
        {
            canvas.drawLine(    l.startX, 
                                l.startY, 
                                l.endX, 
                                l.endY, 
                                paint   );
        }
    }

     /**
      * 重建细网格和粗网格(每5格一条)的线段。
      */
    private void rebuildLines()
    {
    	// Each list is cleared and refilled while holding its own lock.
    	synchronized(minorLines)
    	{
    		minorLines.clear();
        
    		// For example, height 400 and cellHeight 20 give 20 rows, at y = top + 20 up to top +
    		// 400. A line is kept only if it lies within top..bottom. With top 10 and bottom 300,
    		// the lines stop at y 290 and the rest are dropped.
    		int heightRowCount   =   ( int ) ( this.height  /   cellHeight );
    		int widthRowCount    =   ( int ) ( this.width   /   cellWidth );
    		
    		for(int i = 1 ; i <= heightRowCount ; i++)
    		{
    			float   y   =   i * cellHeight + this.top;
    			if(	(	y	>=	this.top		)
    				&&	(	y	<=	this.bottom	)	)
    			{
    				// Horizontal lines always start at x 0 and span the full width.
    				Line l  =   new Line(	0f														,	y	,
    										this.width																,	y	);
    				
    				minorLines.add(l);
    			}
    		}
    		
    		for(int i = 1 ; i <= widthRowCount ; i++)
    		{
    			// Vertical lines start one cell in from x 0, ignore top for x, and run from top to
    			// bottom. No line is drawn at x 0.
    			float   x   =   i * cellWidth;
    			Line l      =   new Line(	x	,	this.top	,	x	,	this.bottom	);
    			minorLines.add(l);
    		}
    	}
        
        synchronized(majorLines)
        {
        	majorLines.clear();
        
        	int heightRowCount   =   ( int ) ( this.height  /   cellHeight );
        	int widthRowCount    =   ( int ) ( this.width   /   cellWidth );
        	
        	// Integer division sets the major count: 20 rows give major lines at rows 5, 10, 15
        	// and 20, and 23 rows still give 4.
        	for( int i = 1 ; i <= heightRowCount / 5 ; i++)
        	{
        		float   y           =	i	*	5	*	cellHeight	+	this.top;
        		if(	(	y	>=	this.top		)
        			&&	(	y	<=	this.bottom	)	)
        		{
        			Line l      =   new Line(	0f														,	y	,
        										this.width																,	y	);
    				
        			majorLines.add(l);
        		}
        	}
	        
	        for( int i = 1 ; i <= widthRowCount / 5 ; i++)
	        {
	        	float   x   =   i	*	5	*	cellWidth;
	            Line l      =   new Line(	x	,	this.top	,	x	,	this.bottom	);
        		
	        	majorLines.add(l);
	        }
        }
    }
}
