package com.calnenex.osdk.ecgbrowser;

/**
 * The DPI setters feed the mm-to-pixel scale. Speed in mm/s and gain in mm/mV are drawn to true
 * size only when the DPI is correct.
 */
public interface EcgBrowserInterface {
	/**
	 * 设置屏幕DPI
	 * 如果不设置走纸速度增益比例尺不准确(注意安卓的DPI获取到的值是不准确的，如果有正确DPI数据请自行设置)
	 *
	 * @param newDPI 可通过getDisplayDPI()获得
	 */
	public abstract void setScreenDPI(float newDPI);

	/**
	 * 设置屏幕DPI
	 * 如果不设置走纸速度增益比例尺不准确(注意安卓的DPI获取到的值是不准确的，如果有正确DPI数据请自行设置)
	 *
	 * @param dim    屏幕对角线的尺寸
	 * @param width  屏幕宽
	 * @param height 屏幕高
	 */
	public abstract void setScreenDPI(float dim, int width, int height);

	/**
	 * 设置增益和走纸速度
	 *
	 * @param speed
	 * @param gain
	 */
	public abstract void setSpeedAndGain(float speed, float gain);

	/**
	 * 开启触屏放大缩小功能
	 *
	 * @param openTouch
	 */
	public abstract void setOpenTouch(boolean openTouch);

	/**
	 * 设置心电采样率
	 *
	 * @param ecgSampleRate
	 */
	public abstract void setSample(int ecgSampleRate);

	/**
	 * 导联标签和增益走纸速度比例尺的颜色
	 *
	 * @param color
	 */
	public abstract void setTagColor(int color);

	/**
	 * 设置网格颜色
	 *
	 * @param mLargeGridColor
	 * @param mSmallGridColor
	 */
	public abstract void setGridColor(int mLargeGridColor, int mSmallGridColor);

	/**
	 * 设置网格是否显示
	 */
	public abstract void setGridVisible(boolean gridVisible);

	/**
	 * 设置标准电压格的颜色
	 */
	public abstract void setStandLineColor(int standLineColor);

	/**
	 * 设置标准电压格是否显示
	 */
	public abstract void setStandRectVisible(boolean standRectVisible);

	/**
	 * 设置比例尺是否显示，包括走纸速度和增益
	 */
	public abstract void setSpeedGainVisible(boolean speedGainVisible);

	/**
	 * 设置比例尺字体的大小
	 */
	public abstract void setSpeedGainFontSize(float fontSize);

	/**
	 * 是否开启省电（一段时间无数据更新的情况，将刷新率降低）
	 * 默认为开启
	 *
	 * @param savePower
	 */
	public abstract void setSavePower(boolean savePower);

	/**
	 * 设置心电颜色
	 *
	 * @param ecgColor
	 */
	public abstract void setEcgColor(int ecgColor);

	/**
	 * In RealTimeEcgBrowser the rate is hidden by default.
	 */
	public abstract void showFps(boolean show);

	/**
	 * In RealTimeEcgBrowser, setting a listener immediately reports the current gain and speed to
	 * it.
	 */
	public abstract void setEcgBrowserInteractive(EcgBrowserInteractive interactive);

	/**
	 * 添加数据<br/> 在浏览器第一次画之前，请先调用此方法 以提供数据，并生成用于画图的buffers
	 *
	 * @param pack 一列数据
	 */
	public abstract void ecgPackage(int[] pack);

	/**
	 * In RealTimeEcgBrowser this also recomputes row layout and restores the full frame rate.
	 */
	public abstract void clearEcg();

}
