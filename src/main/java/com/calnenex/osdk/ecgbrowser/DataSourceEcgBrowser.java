/*
 * Plays back stored ECG data by pulling a window of packages from a DataSourceReader and feeding
 * it into the inherited ring-buffer display, with a scroll bar and a time ruler drawn on top. The
 * position lives in offsetPackage, which setOffsetPackageTo, setOffsetTimeTo and horizontal
 * scrolling through moveX change. Before each frame, checkOnDrawing compares that position with
 * lastOffsetPackage. Only when they differ does it reread a window centred on the position, report
 * the new index to the reader and to the DataSourceIndex, and set the scroll bar window and the
 * ruler offset. onEcgCleared resets lastOffsetPackage so that the next pass reloads the data into
 * fresh buffers.
 */
package com.calnenex.osdk.ecgbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DataSourceEcgBrowser extends RealTimeEcgBrowser {

    /**
     * Receives the window position in seconds, which is a package index divided by getSample, each
     * time a new window is loaded.
     */
    public static interface DataSourceIndex {
        /**
         * 更新数据坐标
         * @param current 当前点的位置<br/> 供时间显示控件使用
         * @param minimum 当前窗口最左边点的位置<br/> 供进度条控件使用
         * @param maximum 当前窗口最右边点的位置<br/> 供进度条控件使用
         */
        public void updateIndex(int current,int minimum, int maximum);
    }
    /**
     * Supplies the recorded packages. getSample serves as the divisor that turns a package index
     * into seconds, and every array returned by read goes to ecgPackage, which takes one value per
     * lead from it.
     */
    public static interface DataSourceReader {

        public abstract long getDataStartTime();// 开始读取数据的时间，记录波形

        public abstract long getPackageNum();// 数据包总个数

        public abstract int getSample();

        /**
         * 读取数据
         * @param start 数据包开始计数
         * @param count 数据包个数
         * @return
         */
        public abstract ArrayList<int[]> read(long start, int count);

        /**
         * 更新当前位置
         * 这里的参数是屏幕中间阴影线的位置
         *
         * @param sec
         */
        public abstract void updateIndex(int sec);
    }




    private ScrollBarDrawer	scrollBar	= new ScrollBarDrawer();
    private RulerRenderer timeRuler	= new RulerRenderer();
    /**
     * Horizontal pixel shift handed to the time ruler; it is negative once the window starts after
     * the first package and zero when the view is padded with zeros.
     */
    private float	scrollOffset	= 0;
    private boolean	showTimeString	= true;

    private DataSourceReader dataSourceReader;
    private DataSourceIndex dataSourceIndex;

    /**
     * Package index that the middle of the screen should show; it stays -1 until a reader is set.
     */
    AtomicLong	offsetPackage	= new AtomicLong(-1);
    /**
     * Package index last loaded into the buffers; -1 means nothing is loaded, so any valid offset
     * differs from it and triggers a read.
     */
    AtomicLong lastOffsetPackage = new AtomicLong(-1);


    public boolean isShowTimeString() {
        return showTimeString;
    }

    public void setShowTimeString(boolean showTimeString) {
        this.showTimeString = showTimeString;
    }

    public DataSourceEcgBrowser(Context context) {
        this(context, null);
    }

    public DataSourceEcgBrowser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataSourceEcgBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setScrollbarColor(Color.WHITE, 0x44FF0000);
    }


    public void setDataSourceIndex(DataSourceIndex dataSourceIndex) {
        this.dataSourceIndex = dataSourceIndex;
    }


    public void setDataSourceReader(DataSourceReader dataSourceReader) {
        this.dataSourceReader = dataSourceReader;
        // Starts at the first package; if the reader has no packages the call fails and the offset
        // keeps its previous value.
        this.setOffsetPackageTo(0);
    }

    /**
     * 按照秒计时定位到到起始点
     * @param offsetSec
     * @return
     */
    public boolean setOffsetTimeTo(int offsetSec) {
        if (dataSourceReader == null) {
            return false;
        }
        // -1 means jump to the end; otherwise seconds are multiplied by samples per second, so 3 s
        // at 250 gives package 750.
        if (offsetSec == -1) {
            return setOffsetPackageTo(-1);
        } else {
            long offset = offsetSec * dataSourceReader.getSample();
            return setOffsetPackageTo(offset);
        }
    }
    /**
     * 按照包计数定位到起始点
     * @param offset
     * @return
     */
    public boolean setOffsetPackageTo(long offset) {
        if (dataSourceReader == null) {
            return false;
        }
        long totalPackageNum = dataSourceReader.getPackageNum();
        // The valid range is -1 up to total-1, and -1 is turned into the last package. With an
        // empty source only -1 passes, and it is stored as -1, which checkOnDrawing then ignores.
        if (offset >= -1 && offset < totalPackageNum) {
            if (offset == -1) {
                offset = totalPackageNum - 1;
            }
            offsetPackage.set(offset);
            return true;
        } else {
            return false;
        }
    }


    /*
     * 绘制前执行，用于异步操作 主要用于读取并更新数据
     */
    @Override
    public void checkOnDrawing() {
        // Runs first so the base class has resized the buffers and dispatched any queued clear
        // event; that event's onEcgCleared resets lastOffsetPackage before the comparison below.
        super.checkOnDrawing();

        // 如果视图还没有加载完成，就跳过这步
        // 视图加载完成了才知道有多少包能画进去
        final float visibleWidth = getVisibleWidth();
        // Width is zero before layout, so no packages fit yet.
        if (visibleWidth > 0) {

            long offset = offsetPackage.get();

            // 上次绘制的位置跟现在绘制的位置一致时，心电波形不变化，不重画
            if (offset != lastOffsetPackage.get()) {
                lastOffsetPackage.set(offset);

                if (dataSourceReader != null) {

                    long totalPackageNum = dataSourceReader.getPackageNum();

                    if (offset >= 0 && offset <= totalPackageNum - 1) {

                        // 让左至右长度为visibleWidth，光标落在正中间
                        // 如果心电显示不能填满屏幕，补零
                        float mid = visibleWidth / 2.0f;

                        // Centres the window on offset without running past the last package. With
                        // width 800 (mid 400) and 10000 packages, offset 5000 gives 4600..5400,
                        // offset 9900 gives 9200..10000, and offset 100 clamps to 0..800.
                        long start = (long) (Math.min((long) (totalPackageNum - mid), offset) - mid);
                        if (start < 0) {
                            start = 0;
                        }
                        long stop = (long) (start + visibleWidth);
                        stop = Math.min(stop, totalPackageNum);
                        // 至此确定应该画的心电范围start~stop

                        int midDatas = (int) ((long) (mid + start) / dataSourceReader.getSample());// 光标所在位置
                        // Converts the window edges and centre from packages to seconds; start
                        // 4600 at 500 samples per second puts the centre at (4600+400)/500 = 10.
                        int startDatas = (int) (start / dataSourceReader.getSample());
                        int stopDatas = (int) (stop / dataSourceReader.getSample());
                        dataSourceReader.updateIndex(midDatas);
                        scrollBar.setWindow((int) start, (int) stop);
                        if (dataSourceIndex != null) {
                            dataSourceIndex.updateIndex(midDatas, startDatas, stopDatas);
                        }
                        ArrayList<int[]> datas = dataSourceReader.read(start, (int) (stop - start));
                        for (int[] pkg : datas) {

                            ecgPackage(pkg);// 画

                        }

                        // When the whole recording is shorter than the screen, zero samples fill
                        // the rest, so 300 packages on an 800-wide view add 500 zeros.
                        int leftPadding = (int) (visibleWidth - totalPackageNum);

                        if (leftPadding > 0) {
                            int[] pkg = new int[] { 0 };
                            for (int left = 0; left < leftPadding; left++) {
                                ecgPackage(pkg);
                            }
                            scrollOffset = 0;
                        } else {
                            // Shifts the ruler left by the pixels of the skipped packages, so
                            // start 4600 at 0.5 px per sample gives -2300.
                            scrollOffset = getScale().getPixelsPerSample() * -start;
                        }
                    }
                }

            }
        }

        // The scroll bar is a 0.5 mm strip along the top of the view, and its total is the package
        // count, so the start and stop passed to setWindow map onto it.
        int scrollBarSpace = (int) dpiHelper.mmToPixels(0.15f);
        float scrollBarHeight = dpiHelper.mmToPixels(0.5f);

        if (dataSourceReader != null) {
            long total = dataSourceReader.getPackageNum();

            Rect gridRect = getRect();
            final int l = gridRect.left;
            final int t = gridRect.top;
            final int r = gridRect.right;
            final int b = (int) (gridRect.top + scrollBarHeight);
            scrollBar.setLayout(new Rect(l, t, r, b), (int) total, scrollBarSpace);
        }

        // Ruler styling is reapplied on every pass, so changes to DPI, font size or colours show
        // on the next frame.
        float speedGainTextSize = dpiHelper.mmToPixels(getSpeedGainFontSize());
        timeRuler.setTextSize(speedGainTextSize);

        timeRuler.setBarColor(getStandLineColor());
        timeRuler.setTextColor(getLeadTagColor());
        float pixelSpeed = getScale().getPixelSpeed();
        timeRuler.setPixelsPerUnit(pixelSpeed);
        float barHalfHeight = dpiHelper.mmToPixels(0.15f);
        timeRuler.setBarHalfHeight(barHalfHeight);
        //单位字符串位置
        float baselineOffset = dpiHelper.mmToPixels(2.5f);
        timeRuler.setBaselineOffset(baselineOffset);
        //细杠高度
        float tickHalfHeight = dpiHelper.mmToPixels(0.5f);
        timeRuler.setTickHalfHeight(tickHalfHeight);
    }

    /**
     * 设置波形视图的滚动条属性
     * @param finalColor    滑动部分颜色
     * @param outLineColor  真个滚动条颜色
     */
    public void setScrollbarColor( int finalColor, int outLineColor) {
        scrollBar.setColors(finalColor, outLineColor);
    }


    @Override
    protected final void onEcgCleared() {

        // Reapplying the stored offset checks it again against the current package count, and
        // clearing lastOffsetPackage forces the next checkOnDrawing to reload the window into the
        // emptied buffers.
        long offset = offsetPackage.get();
        lastOffsetPackage.set(-1);
        setOffsetPackageTo(offset);
    }

    @Override
    protected final void onLayoutReset() {
        super.onLayoutReset();
        onEcgCleared();
    }

    @Override
    protected final void onScrolled(float dx) {
        super.onScrolled(dx);
        // A drag of dx pixels becomes a move of dx times the sample density, in packages.
        moveX(dx);
    }

    public boolean moveX(float dx) {
        long offset = (long) (offsetPackage.get() + dx * getScale().getSampleDensity());
        // A result of exactly -1 would mean "last package" to setOffsetPackageTo, so it becomes 0
        // instead: offset 0 with dx -0.5 at density 2 gives -1 and stays at the start. Other
        // out-of-range results are rejected, and the offset is left unchanged.
        if(offset == -1) {
            offset = 0;
        }
        return setOffsetPackageTo(offset);


    }
    public boolean moveY(float dy) {
        // Moves rowOffsetY opposite to dy, only when canScrollY keeps the row within the view.
        if (canScrollY(dy)) {
            rowOffsetY = (int) (rowOffsetY - dy);
            return true;
        } else {
            return false;
        }
    }

    /*
     * 绘制矩形框
     * @param canvas
     */
    @Override
    public void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);
        // The scroll bar and ruler are painted after the base frame so they sit over the grid and
        // the waveform.
        scrollBar.draw(canvas);
        if (showTimeString) {
            timeRuler.drawRuler(canvas, getRect(), scrollOffset);
        }
    }

}
