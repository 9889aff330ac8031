/*
 * Base SurfaceView that drives its own redraws. When the surface is created, it starts a
 * FrameRateThread at the stored fps; the thread's callback calls checkOnDrawing and then
 * doDrawFrame on the worker thread. doDrawFrame locks the holder's canvas, calls the subclass's
 * drawFrame and then drawFPS, and posts the result. Surface and layout events go to abstract
 * hooks, and onMeasure sizes the view from defaults capped by max values. getDrawingEcgImage
 * renders the same drawFrame into an offscreen bitmap.
 */
package com.calnenex.osdk.ecgbrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class FrameSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    /**
     * 绘图对象
     */
    protected Paint paint = new Paint();

    /**
     * X偏移量
     */
    protected int offsetX = 100;

    /**
     * Y偏移量
     */
    protected int offsetY = 10;

    /**
     * 最大宽度
     */
    protected int maxWidth = Integer.MAX_VALUE;

    /**
     * 最大高度
     */
    protected int maxHeight = Integer.MAX_VALUE;

    /**
     * 默认宽度
     */
    protected int defaultWidth = 800;

    /**
     * 默认高度
     */
    protected int defaultHeight = 480;

    /**
     * Target frame rate handed to each new FrameRateThread. It is 50 after construction.
     */
    private int fps = 0;

    /**
     * 是通知显示fps
     */
    private boolean showFps = false;

    private SurfaceHolder holder;

    /**
     * Bridges the frame thread back to checkOnDrawing and doDrawFrame on this view.
     */
    FrameRateThread.FrameListener frameCallback = new SurfaceFrameCallback(
            this);

    public FrameSurfaceView(Context context) {
        // All constructors funnel into the three-argument one.
        this(context, null, 0);
    }

    /**
     * @param context
     * @param attrs
     */
    public FrameSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FrameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Overrides the field default of 100 for every instance.
        offsetX = 0;

        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        // 最大帧率
        setFPS(50);
        // The setFPS(50) call above only stores the value, since no frame thread exists yet; it
        // takes effect when the surface is created. The surface sits below the window but above
        // non-overlay surfaces, with a transparent pixel format.
        setZOrderOnTop(false);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

    }

    public void setIsTop(boolean isTop) {
        setZOrderOnTop(isTop);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.
     * SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The subclass hook runs before the thread starts, so the first frame sees its setup. Any
        // earlier thread is stopped and replaced.
        surfaceCreated();
        // 建立绘制线程
        if (frameThread != null) {
            frameThread.stop();
            frameThread = null;
        }

        // 计算线程
        frameThread = new FrameRateThread();
        // Uses the last value passed to setFPS, which is 50 unless changed.
        frameThread.setTargetFps(fps);
        frameThread.start(frameCallback);
    }

    /**
     * 是否通知显示fps
     *
     * @return
     */
    public boolean isShowFPS() {
        return showFps;
    }

    /**
     * 设置是否显示fps
     *
     * @param showFPS
     */
    public void setShowFPS(boolean showFPS) {
        showFps = showFPS;
    }

    /**
     * 获取每秒帧数
     *
     * @return
     */
    public long getTargetFps() {
        // Returns 0 only until the first surfaceCreated. surfaceDestroyed stops the thread but
        // keeps the reference, so the old value is still returned afterwards.
        if (frameThread == null) {
            return 0;
        }
        return frameThread.getTargetFps();
    }

    /**
     * @param fps
     */
    public void setFPS(int fps) {
        // Stored for future threads and also pushed to a live thread, which picks up the new
        // interval on its next sleep.
        this.fps = fps;
        if (frameThread != null) {
            frameThread.setTargetFps(fps);
        }
    }

    /**
     * @param canvas
     */
    public void drawFPS(Canvas canvas) {

    }

    /**
     * 绘制帧
     */
    public void doDrawFrame() {
        Canvas canvas = null;
        try {

            // 锁定画布
            canvas = holder.lockCanvas(null);

            // lockCanvas returns null when the surface is not ready. In that case nothing is drawn
            // or posted.
            if (canvas != null) {
                canvas.save();

                // 绘制自身
                drawFrame(canvas);

                // 显示FPS
                drawFPS(canvas);
            }

        } catch (Exception e) {
            // Drawing exceptions are printed and swallowed, so the frame loop keeps running.
            e.printStackTrace();
        } finally {
            // The canvas is posted even after an exception, which releases the lock taken above.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }

        }
    }

    /**
     * Called on the frame thread before each doDrawFrame, through SurfaceFrameCallback.
     */
    abstract void checkOnDrawing();

    /**
     * 设置帧间隔
     *
     * @param frameInterval
     */
    protected final void setFrameInterval(long frameInterval) {
        // Ignored before the first surfaceCreated. A later setFPS or a new surface replaces this
        // interval with 1000 / fps.
        if (frameThread == null) {
            return;
        }
        frameThread.setFrameInterval(frameInterval);
    }

    /**
     * 获取FPS
     *
     * @return
     */
    public float getFPS() {
        // Returns the measured rate from the worker, rounded to one decimal, or 0 before the first
        // surface.
        if (frameThread == null) {
            return 0;
        }
        return frameThread.getFps();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.
     * SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The size change is passed on without the new dimensions.
        changeSize();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
     * )
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is only signalled to stop, so it may still finish its current frame after
        // this returns. The subclass hook runs immediately afterwards.
        if (frameThread != null) {
            frameThread.stop();
        }
        surfaceDestroyed();
    }

    /**
     * 帧线程
     */
    private FrameRateThread frameThread;
    String name;

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with default 800 and an AT_MOST spec of 600, the width is 600. With
        // UNSPECIFIED it stays 800 unless maxWidth is lower.
        int width = measureSize(defaultWidth, maxWidth,
                widthMeasureSpec);
        int height = measureSize(defaultHeight, maxHeight,
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // changeLayout runs only when the position or size actually changed.
        if (changed) {
            changeLayout();
        }
    }

    /**
     * @param defaultSize
     * @param maxSize
     * @param measureSpec
     * @return
     */
    private static int measureSize(int defaultSize, int maxSize,
                                   int measureSpec) {
        // Starts from the default; a mode other than the three checked leaves it unchanged.
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = Math.min(result, maxSize);
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(Math.min(result, specSize), maxSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            // EXACTLY takes the parent's size and ignores both the default and the max.
            result = specSize;
        }

        return result;
    }

    /**
     * 绘制帧
     *
     * @param canvas
     */
    public abstract void drawFrame(Canvas canvas);

    public abstract void changeSize();

    public abstract void changeLayout();

    public abstract void surfaceDestroyed();

    public abstract void surfaceCreated();

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return
     */
    public String getName() {
        if (name == null) {
            // Falls back to the runtime class's simple name, so each subclass reports its own
            // name.
            return getClass().getSimpleName();
        } else {
            return name;
        }

    }

    /**
     * 获取ECG 图片
     *
     * @return
     */
    public Bitmap getDrawingEcgImage() {
        try {
            // Rendered at the current view size. A zero width or height makes createBitmap throw,
            // and the method then returns null.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Clears every pixel to fully transparent; with CLEAR mode the colour argument has no
            // effect.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            // drawFPS is not called here, so the image holds only the subclass's frame.
            drawFrame(canvas);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
