/*
 * Draws a live single-lead ECG strip on a frame-driven surface. Samples arrive through ecgPackage
 * and are written into a RingBufferGroup whose width is the number of samples that fit across the
 * view. Before each frame, checkOnDrawing resizes the buffers when the visible width changes,
 * drains queued events such as zoom steps and clears, and picks the frame interval. drawFrame then
 * paints the background, grid, waveform, calibration marker, lead label and speed and gain text.
 * ecgLock guards the buffers and eventLock the event queue, while setters, new packages and
 * touches refresh lastUpdateTime to hold the full frame rate under the power-saving mode.
 */
package com.calnenex.osdk.ecgbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calnenex.osdk.ecgbrowser.draw.Grid;

import java.util.LinkedList;

public class RealTimeEcgBrowser extends FrameSurfaceView implements EcgBrowserInterface {

	// 省电：一段时间无数据更新时降低刷新率
	private boolean	savePower	= true;
	public boolean isSavePower() {
		return savePower;
	}
	@Override
	public void setSavePower(boolean savePower) {
		this.savePower = savePower;
	}

	private boolean gridVisible = true;
	public boolean isGridVisible() {
		return gridVisible;
	}
	@Override
	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}
	private boolean standRectVisible = true;
	public boolean isStandRectVisible() {
		return standRectVisible;
	}
	@Override
	public void setStandRectVisible(boolean standRectVisible) {
		this.standRectVisible = standRectVisible;
	}
	private boolean speedGainVisible = true;
	public boolean isSpeedGainVisible() {
		return speedGainVisible;
	}
	@Override
	public void setSpeedGainVisible(boolean speedGainVisible) {
		this.speedGainVisible = speedGainVisible;
	}
	/**
	 * Converts between millimetres, millivolts, samples and pixels; speed, gain, sample rate and
	 * pixel density are all pushed into it.
	 */
	Scale	scale;

	// 这个浏览器所在的手机的dpi
	protected DpiConverter	dpiHelper			= new DpiConverter();
	private WaveformRenderer ecgDrawer			= new WaveformRenderer();

	private int	backgroundColor	= Color.WHITE;
	private int	ecgColor		= Color.BLACK;
	/** lead standard颜色 */
	private int	standLineColor	= Color.RED;
	/** 通道标签颜色 */
	private int	leadTagColor	= Color.GRAY;
	/** 通道名称字符大小 */
	private float leadTagSize = 2.0f;
	/** 走纸速度和增益字符大小 */
	private float	speedGainFontSize	= 2.0f;
	/** 走纸速度和增益字符颜色 */
	private int	speedGainColor		= Color.GRAY;
	/** grid color, large grid */
	private int	gridColor1			= 0xFFF9D3CA;
	/** grid color, small grid */
	private int	gridColor2			= 0xFFF7A8AB;
	/**
	 * Only one lead is drawn: the drawing loops run for row 0 alone, and leadNames supplies its
	 * label.
	 */
	private String[] leadNames		= { "ECG" };
	private int	leadCount		= 1;
	/**
	 * Pixel shift added to the row baseline; updateRowLayout sets it to centre the row, and moveY
	 * changes it.
	 */
	protected int rowOffsetY = 0;
	private boolean	openTouch	= true;

	/**
	 * Samples per row, kept equal to the visible width by checkOnDrawing; 800 applies only until
	 * the first pass.
	 */
	private int	bufferLength	= 800;
	/**
	 * updateRowLayout sets this to two millivolts of height, capped at half the view.
	 */
	private int	rowHeight		= 120;

	Grid gridDrawer			= new Grid();
	private EcgBrowserInteractive	interactive		= null;
	/*
	 * 处理多线程各种操作时的状态，标记状态，多调用用此
	 */
	enum EventType {
		EVENT_ID_ZOOM_IN_X, // 按 x 轴放大
		EVENT_ID_ZOOM_IN_Y, // 按 y 轴放大
		EVENT_ID_ZOOM_IN_XY, // 按 xy 轴放大
		EVENT_ID_ZOOM_OUT_X, // 按 x 轴缩小
		EVENT_ID_ZOOM_OUT_Y, // 按 y 轴缩小
		EVENT_ID_ZOOM_OUT_XY, // 按 xy 轴缩小
		EVENT_ID_ECG_CLEARED, // 数据清零
	}

	/**
	 * Time of the last data, setting change or touch; checkOnDrawing lowers the frame rate once it
	 * is more than 3 s old.
	 */
	long			lastUpdateTime	= 0;

	// 用一个ring buffer保存心电数据，提供画图
	RingBufferGroup			ecgBuffer;


	private boolean fpsVisible = false;
	/**
	 * Number of samples across the view, computed as pixel width less rightPadding times samples
	 * per pixel, so 1000 px at 0.5 gives 500.
	 */
	protected final float getVisibleWidth() {
		return (getRect().width() - rightPadding) * scale.getSampleDensity();
	}
	protected final Scale getScale() {
		return scale;
	}
	/**
	 * Always placed at the origin, so top and left are 0 and drawing uses view-local coordinates.
	 */
	public Rect getRect() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	public RealTimeEcgBrowser(Context context) {
		this(context, null);
	}

	public RealTimeEcgBrowser(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RealTimeEcgBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Uses the vertical DPI that the display reports; setScreenDPI can replace it.
		dpiHelper.setDpi(dm.ydpi);
		scale = new Scale(dpiHelper.getPixelsPerMmSecondary());

		// Starts at 25 mm/s and 10 mm/mV, which also fills in the speed and gain labels that
		// drawFrame draws.
		setSpeedAndGain(25f, 10f);

		lastUpdateTime = System.currentTimeMillis();

		updateRowLayout();

		// Gesture zoom callbacks go to queuedZoomListener, while queued events are later run by
		// zoomListener in dispatchEvents.
		zoomGestureHandler.listener = queuedZoomListener;

		if (this.gestureDetector == null) {
			gestureDetector = new GestureDetector(gestureListener);
			gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
		}

		lastUpdateTime = System.currentTimeMillis();

	}



	@Override
	public void setEcgBrowserInteractive(EcgBrowserInteractive interactive) {
		this.interactive = interactive;
		// Reports the current gain and speed at once, so the new listener starts in sync.
		notifyGainSpeedChanged();
	}

	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	@Override
	public void showFps(boolean show) {
		this.fpsVisible = show;
	}

	@Override
	public void setScreenDPI(float dpi) {
		dpiHelper.setDpi(dpi);
		// Keeps the scale's pixel density in step with the new DPI.
		scale.setPixelDensity(dpiHelper.getPixelsPerMmSecondary());
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void setScreenDPI(float dim, int width, int height) {
		setScreenDPI(getDisplayDPI(dim, width, height));
	}

	@Override
	public void setSpeedAndGain(float speed, float gain) {
		scale.setGainAndSpeed(gain, speed);
		updateSpeedGainLabels();
		notifyGainSpeedChanged();
		lastUpdateTime = System.currentTimeMillis();
	}

	// 触摸时恢复正常刷新率
	final void onTouched() {
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void setOpenTouch(boolean openTouch) {
        this.openTouch = openTouch;
    }

	@Override
	public void setSample(int sample) {
		scale.setSampleRate(sample);
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void setEcgColor(int color) {
		ecgColor = color;
	}

	@Override
	// 导联标签和增益走纸速度比例尺的颜色
	public void setTagColor(int color) {
		leadTagColor = color;
	}



	@Override
	public void setGridColor(int color1, int color2) {
		gridColor1 = color1;
		gridColor2 = color2;
	}

	@Override
	public void ecgPackage(int[] pkg) {
		synchronized (ecgLock) {
			if (ecgBuffer == null) {
				return;
			}

			for (int i = 0; i < ecgBuffer.buffers.length; i++) {

				RingBuffer b = ecgBuffer.buffers[i];
				int data = pkg[i];

				if (b.offset >= b.data.length) {
					continue;
				}

				// Writes at the ring position and then wraps it with modulo: with 800 slots, a
				// write at 799 moves offset to 800 and wraps it to 0. active turns on once the
				// position reaches length-1, after index length-2 is written, and stays on after
				// wrapping.
				b.data[b.offset++] = data;
				if (b.offset >= b.data.length - 1) {
					b.active = true;
				}
				b.offset %= b.data.length;
			}
		}
		// Refreshed even when the package was dropped, which keeps the full frame rate.
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void clearEcg() {
		synchronized (ecgLock) {
			if (ecgBuffer != null) {
				ecgBuffer.resetAll();
			}
		}
		// Recomputes the layout so the row is centred again.
		updateRowLayout();
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void changeSize() {
		lastUpdateTime = System.currentTimeMillis();
	}
	@Override
	public void changeLayout() {
		lastUpdateTime = System.currentTimeMillis();
	}
	/**
	 * Hooks for subclasses; onEcgCleared runs from dispatchEvents whenever checkOnDrawing has
	 * recreated the buffers.
	 */
	protected void onEcgCleared() {}
	protected void onScrolled(float dx) {

	}
	protected void onLayoutReset() {

	}
	@Override
	public void surfaceCreated() {
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void surfaceDestroyed() {}

	@Override
	public void drawFrame(Canvas canvas) {
		Rect gridRect = getRect();

		canvas.drawColor(backgroundColor);

		ecgDrawer.setYScale((float) scale.getAmplitudeScale());
		ecgDrawer.setXSpacing(scale.getPixelsPerSample());

		// Needs ecgBuffer, which exists only after checkOnDrawing has run with a positive visible
		// width.
		RingBuffer[] ecgBuffers = ecgBuffer.buffers;
		// row for lead standLine
		int rowStandLine = gridRect.top + rowHeight;
		int top = gridRect.top + rowOffsetY + 10;
		int bottom = gridRect.bottom + rowOffsetY;

		int standLeft = gridRect.left;

		// 画网格
		if(gridVisible){
			gridDrawer.setColors(gridColor1, gridColor2);
			gridDrawer.setCellSize(dpiHelper.getPixelsPerMm(), dpiHelper.getPixelsPerMmSecondary());
			gridDrawer.setBounds(gridRect.width(), gridRect.height(), gridRect.top, gridRect.bottom);
			gridDrawer.draw(canvas);
		}

		// 画心电图
		// 画笔的颜色
		paint.setColor(ecgColor);
		paint.setStyle(Paint.Style.STROKE);
		// The baseline sits one row height below the top, shifted by rowOffsetY. A row is skipped
		// when its baseline plus or minus one millivolt lies entirely outside 0..bottom-top.
		for (int row = 0; row < 1; row++) {
			// 基线位置
			int d = row * rowHeight + rowStandLine + rowOffsetY;
			// no need to draw
			if ((d + scale.getPixelsPerMv() < 0) || (d - scale.getPixelsPerMv() > bottom - top)) {
			} else {
				ecgDrawer.drawWaveform(canvas, ecgBuffers[row], standLeft, d, paint);
			}
		}

		paint.setColor(getStandLineColor());
		paint.setStyle(Paint.Style.STROKE);
		// The calibration marker starts 0.5 mm from the left edge, and the label starts 0.5 mm
		// further in.
		int markerLeft = (int) (standLeft + dpiHelper.mmToPixels(0.5f));

		int labelLeft = (int) (markerLeft + dpiHelper.mmToPixels(0.5f));
		float labelFontSize = dpiHelper.mmToPixels(leadTagSize);
		// 标准电压格、通道标签
		for (int row = 0; row < 1; row++) {
			int d = row * rowHeight + rowStandLine + rowOffsetY;
			// no need to draw, 电压不可测，或都在上方和下方
			if ((d + scale.getPixelsPerMv() < 0) || (d - scale.getPixelsPerMv() > bottom - top)) {
			} else {
				// 标准电压格
				if(standRectVisible) {
					// The lead label is drawn only together with the marker, both under
					// standRectVisible.
					WaveformRenderer.drawBarMarker(canvas, paint, markerLeft, d, scale.getPixelsPerMv());
					// 导联标签
					WaveformRenderer.drawLabel(canvas, paint, labelLeft, d, leadNames[row], scale.getPixelsPerMv(), getLeadTagColor(), labelFontSize);
				}
			}
		}
		if(speedGainVisible) {
			paint.setColor(speedGainColor);
			paint.setStyle(Paint.Style.FILL);
			// 走速和增益标注
			float speedGainTextSize = dpiHelper.mmToPixels(getSpeedGainFontSize());
			paint.setTextSize(speedGainTextSize);
			// Speed goes at the top left and gain right-aligned at the view's width; a baseline at
			// one text height keeps both just inside the top edge.
			paint.setTextAlign(Paint.Align.LEFT);
			// 走速
			canvas.drawText("" + speedText, 0.0f, speedGainTextSize, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			// 增益
			canvas.drawText("" + gainText, getWidth(), speedGainTextSize, paint);
		}
	}

	@Override
	public void checkOnDrawing() {
		// 速度每改变一次，需要生成新的buffer
		if ((int) getVisibleWidth() != bufferLength) {
			// A new visible width, from speed, DPI or size, changes bufferLength. The size check
			// below then fails, and the buffers are replaced, discarding their data.
			bufferLength = (int) getVisibleWidth();
		}

		int rowCount = leadCount;// 行数
		int rowSize = bufferLength;// 宽度
		synchronized (ecgLock) {
			if (ecgBuffer == null || ecgBuffer.buffers.length != rowCount || ecgBuffer.bufferSize != rowSize) {
				// Skipped while the view has no width, which leaves ecgBuffer as it was.
				if (rowSize > 0) {
					ecgBuffer = new RingBufferGroup(rowCount, rowSize);
					final boolean directBuffer = this.directBuffer;
					// This lock is already held, and Java monitors are reentrant, so this does not
					// block.
					synchronized (ecgLock) {
						if (ecgBuffer != null) {
							for (int i = 0, n = ecgBuffer.buffers.length; i < n; i++) {
								ecgBuffer.buffers[i].direct = directBuffer;
							}
						}
					}
					// Queued rather than called directly, so onEcgCleared runs from dispatchEvents
					// later in this same pass, after the new buffers exist.
					onEventArrived(EventType.EVENT_ID_ECG_CLEARED);
				}
			}
		}
		updateRowLayout();
		// Swaps in a new list under the lock and dispatches outside it, so events queued during
		// dispatch land in the new list and run on the next pass.
		LinkedList<EventType> todo = null;
		synchronized (eventLock) {
			if (!pendingEvents.isEmpty()) {
				todo = pendingEvents;
				pendingEvents = new LinkedList<EventType>();
			}
		}
		if (todo != null && !todo.isEmpty()) {
			dispatchEvents(todo);
		}
		long t = System.currentTimeMillis();
		// After 3000 ms without updates the view redraws once a second; otherwise the interval is
		// 1000 / target fps, which is 40 ms at 25 fps.
		long savePowerInterval = 3000;

		if (savePower) {
			if (t - lastUpdateTime < savePowerInterval) {
				setFrameInterval(1000 / getTargetFps()); // 更新画面
			} else {
				setFrameInterval(1000); // 一秒更新一次画面
			}
		} else {
			setFrameInterval(1000 / getTargetFps()); // 更新画面
		}

	}

	/**
	 * Runs events in arrival order: clears go to the onEcgCleared hook, and zoom steps go to
	 * zoomListener.
	 */
	private void dispatchEvents(LinkedList<EventType> events) {
		for (EventType e : events) {
			switch (e) {
				case EVENT_ID_ECG_CLEARED:
					onEcgCleared();
					break;
				case EVENT_ID_ZOOM_IN_X:
					zoomListener.zoomInX();
					break;
				case EVENT_ID_ZOOM_IN_XY:
					zoomListener.zoomInXY();
					break;
				case EVENT_ID_ZOOM_IN_Y:
					zoomListener.zoomInY();
					break;
				case EVENT_ID_ZOOM_OUT_X:
					zoomListener.zoomOutX();
					break;
				case EVENT_ID_ZOOM_OUT_XY:
					zoomListener.zoomOutXY();
					break;
				case EVENT_ID_ZOOM_OUT_Y:
					zoomListener.zoomOutY();
					break;
			}
		}
	}

	public float getDisplayDPI() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.ydpi;
	}
	public float getDisplayDPI(float dim, int width, int height) {
		// Diagonal pixels over diagonal inches, so 1080 x 1920 on a 5.0 inch screen gives about
		// 2203 / 5, or 440.6.
		return (float) Math.sqrt((width * width) + (height * height)) / dim;

	}

	@Override
	public void drawFPS(Canvas canvas) {
		if(!fpsVisible) {
			return;
		}
		super.drawFPS(canvas);
		// Text is 2 mm tall, centred horizontally, with its baseline 2 mm below the top;
		// paint.reset clears the style, alignment and colour left over from drawFrame.
		offsetY = (int) dpiHelper.mmToPixels(2);
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(offsetY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.GRAY);
		float x = getLeft() + getWidth() / 2;
		// 横坐标，表格的中间位置
		float y = offsetY;// 纵坐标，表格顶部下沉offsetY位置
		canvas.drawText("fps:" + getFPS(), x, y, paint);
	}

	private final View.OnTouchListener				touchListener		= new BrowserTouchListener(this);
	private final GestureDetector.OnDoubleTapListener doubleTapListener = new BrowserDoubleTapListener(this);
	private final GestureDetector.OnGestureListener	gestureListener		= new BrowserGestureListener(this);


	GestureDetector gestureDetector;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With touch turned off, the event is not consumed and no gesture runs.
		if (openTouch) {
			super.onTouchEvent(event);
			return touchListener.onTouch(this, event);
		} else {
			return false;
		}
	}
	TouchGestureHandler	zoomGestureHandler		= new TouchGestureHandler();




	/**
	 * For dy < 0, the row baseline after the move must stay at or above the bottom edge; for dy >
	 * 0, the last row's baseline must stay at or below the top edge. With rowHeight 120,
	 * rowOffsetY 0 and dy -50, topRow is 170, which is allowed on any view at least 170 px tall.
	 */
	protected final boolean canScrollY(float dy) {
		// whether it can move y. not null
		final Rect rect = getRect();
		int leadCount = this.leadCount;
		int rowHeight = this.rowHeight;
		int topRow = (int) ((-dy) + rowOffsetY + rowHeight + rect.top);
		int bottomRow = (int) ((leadCount - 1) * rowHeight + rowOffsetY - dy + rowHeight + rect.top);
		final boolean canScrollY;
		if (dy < 0) {
			canScrollY = topRow <= rect.bottom;
		} else if (dy > 0) {
			canScrollY = bottomRow >= rect.top;
		} else {
			canScrollY = true;
		}
		return canScrollY;
	}


	/**
	 * Copied onto each new buffer whenever checkOnDrawing recreates the group.
	 */
	private boolean	directBuffer	= false;
	/**
	 * Guards the replacement of ecgBuffer and the writes made by ecgPackage and clearEcg.
	 */
	Object				ecgLock			= new Object();
	private Object						eventLock		= new Object();
	/**
	 * Events waiting for the next checkOnDrawing; the list is read and replaced only under
	 * eventLock.
	 */
	private LinkedList<EventType>		pendingEvents	= new LinkedList<EventType>();

	final void updateSpeedGainLabels() {
		speedText = scale.getSpeed() + " mm/s";
		gainText = scale.getGain() + " mm/mV";
	}
	final void onEventArrived(EventType event) {
		synchronized (eventLock) {
			pendingEvents.add(event);
		}
	}

	private int	rightPadding	= 0;


	/**
	 * Row height is two millivolts of pixels, capped at half the view height, and only a change in
	 * it resets rowOffsetY and centres the row again, so offsets from moveY survive later passes.
	 * At 80 px/mV on a 600 px view, the height is 160 and blank = 600-160-160 = 280, so rowOffsetY
	 * is 140 and the baseline lands at 160+140 = 300, the middle.
	 */
	final void updateRowLayout() {
		/**
		 * 每排的高度
		 */
		int newRowHeight = (int) (scale.getPixelsPerMv() * 2.0);
		final int height = getHeight() / 2;
		if (height < newRowHeight) {
			newRowHeight = height;
		}
		if (newRowHeight == rowHeight) {
			return;
		}
		rowHeight = newRowHeight;
		rowOffsetY = 0;
		Rect gridRect = getRect();
		int rowCount = this.leadCount;

		int rowsBottom = (rowCount - 1) * rowHeight + rowHeight + gridRect.top;
		int blank = gridRect.bottom - rowHeight - rowsBottom;
		if (blank > 0) {
			rowOffsetY += blank / 2;
		}
	}

	final void notifyGainSpeedChanged() {
		if (interactive != null) {
			// Sent as tenths in ints, so 25 mm/s becomes 250 and 12.5 becomes 125; anything finer
			// than a tenth is truncated.
			int gain = (int) (scale.getGain() * 10);
			int speed = (int) (scale.getSpeed() * 10);
			interactive.onChangeGainAndSpeed(gain, speed);
		}
	}

	private String	speedText;
	private String	gainText;

	/**
	 * Runs the zoom steps that dispatchEvents takes off the queue.
	 */
	private final ZoomEventListener	zoomListener	= new BrowserActionHandler(this);

	/**
	 * Receives zoom callbacks from zoomGestureHandler.
	 */
	private final ZoomEventListener	queuedZoomListener	= new BrowserZoomHandler(this);

	public float getSpeedGainFontSize() {
		return speedGainFontSize;
	}
	@Override
	public void setSpeedGainFontSize(float fontSize) {
		this.speedGainFontSize = fontSize;
	}
	public int getStandLineColor() {
		return standLineColor;
	}
	@Override
	public void setStandLineColor(int standLineColor) {
		this.standLineColor = standLineColor;
	}
	/** 通道标签颜色 */
	public int getLeadTagColor() {
		return leadTagColor;
	}
}
