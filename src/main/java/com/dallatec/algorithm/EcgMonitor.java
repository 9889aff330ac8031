/*
 * Drives the native ECG pipeline one sample at a time and reports beats, noise level and range to
 * a ResultListener. setSampleRate, which the constructor calls with the default 200 Hz, releases
 * and recreates the ECG analyzer, baseline filter, no-op handle and atrial fibrillation detector
 * at that rate. setMotionSampleRate and reset rebuild the motion detector. processSample feeds
 * each sample to the analyzer and passes its beat flag and interval to the fibrillation detector.
 * It then reports noise and range only when they change. release frees and nulls every helper,
 * after which only default noise and range are reported until setSampleRate runs again.
 */
package com.dallatec.algorithm;

import com.dallatec.ECGSignalProcessor;

public class EcgMonitor implements EcgProcessor{
	// 类常量
	public static final int MAX_LABEL_INDEX = 7;
	public static final int CHANNEL_COUNT = 3;
	public static final int DEFAULT_FILTER_ORDER = 6;
	public static final int DEFAULT_ECG_RATE = 200;
	public static final int DEFAULT_BUFFER_SIZE = 100;

	// ECG标签名称数组 - 包含不同心律失常类型的中文名称
	static final String[] LABEL_NAMES = new String[]{
			"不是联律", "单发室早", "室早成对", "室速", "室性二联律", "室性三联律",
			"单发室上早", "室上早成对", "室上速", "室上性二联律", "室上性三联律",
			"停搏", "房颤", "室颤", "心律不齐", "心动过速", "心动过缓"
	};

	// ECG标签对应的代码字符串数组
	static final String[] BEAT_CODES = new String[]{
			"", "N", "V", "S", "L", "E", "T", "U"
	};

	// 分析器、监听器和滤波器实例
	public EcgAnalyzer ecgAnalyzer;
	public BaselineFilter baselineFilter;

	/// 结果回调
	public ResultListener listener;
	private NoopEcgHandle noopHandle;
	private AtrialFibrillationDetector atrialDetector;


	/**
	 * primaryChannel starts at 6 and secondaryChannel at 5, both derived from
	 * DEFAULT_FILTER_ORDER. setChannels overwrites both values.
	 */
	private int primaryChannel = DEFAULT_FILTER_ORDER;
	private int secondaryChannel = DEFAULT_FILTER_ORDER - 1;

	// 计数器和状态变量
	private long sampleCount = 0; // 样本计数
	private long motionCount = 0; // 定时计数
	private int ecgRate = 0; // ecg采样率
	private float ecgPeriodMs = 0.0f; // ecg采样周期(毫秒)
	private int motionRate = 0; // 运动采样率
	private float motionPeriodMs = 0.0f; // 运动采样周期(毫秒)
	private int eventMode = 0; // 事件模式

	// 心电信号处理相关变量
	private int motionIndex = 0; // 运动采样索引
	private int beatCount = 0; // 心搏总计数
	private int lastBeat = 0; // 上一次心搏索引位置
	/**
	 * The value -1 forces the next noise check to report, even if the level equals an earlier one.
	 * release restores it to -1.
	 */
	private int lastNoise = -1; // 上一次噪声水平，-1表示未初始化
	/**
	 * lastRange is set to -1 only here, so unlike lastNoise it keeps its value across release. A
	 * later range equal to that value is not reported again.
	 */
	private int lastRange = -1; // 上一次的ecg范围，-1表示未初始化

	// 阈值控制相关变量
	private int motionMaxRate = 0xAF; // 最大阈值率 (175)
	/**
	 * These three values are passed to every new MotionDetector. reset and resetMotionDetector
	 * restore them to 175, 60 and 60 before rebuilding it.
	 */
	private int motionMinRate = 0x3C; // 最小阈值率 (60)
	private int motionDefaultRate = 0x3C; // 默认阈值率 (60)

	// 心电运动检测相关
	private MotionDetector motionDetector;



	/**
	 * 构造器
	 */
	public EcgMonitor() {
		// 检测阈值构造

		if (motionDetector != null) {
			motionDetector.release();
		}
		// motionRate is still 0 at this point, so the first detector is built with rate 0.
		// setMotionSampleRate(DEFAULT_MODE) below rebuilds it with the same 0 rate.
		motionDetector = new MotionDetector(motionRate
				, motionMaxRate
				, motionMinRate
				, motionDefaultRate);

		// setSampleRate creates all four rate-dependent helpers. Without this call ecgAnalyzer
		// stays null and processSample skips analysis.
		setSampleRate(DEFAULT_SAMPLE_RATE);
		setMotionSampleRate(DEFAULT_MODE);
	}

	/**
	 * 去除基线漂移处理
	 *
	 * @param position
	 *            当前位置
	 * @param input
	 *            输入数据数组
	 * @return 处理结果，失败返回-1
	 */
	private int removeBaseline(int position, int[] input) {
		// 检查滤波器是否可用
		if (baselineFilter == null || baselineFilter.handle == 0
				|| baselineFilter.disabled)
			return -1;

		// Calls the native routine with the filter's handle directly instead of going through
		// BaselineFilter, after applying the same handle and disabled checks. A result of -1 means
		// no call was made.
		return ECGSignalProcessor.getInstance().deletBastline(
                baselineFilter.handle, position,
				input);
	}

	/**
	 * 设置通道配置
	 *
	 * @param channel1
	 *            第一通道编号
	 * @param channel2
	 *            第二通道编号
	 */
	private void setChannels(int channel1, int channel2) {
		primaryChannel = channel1;
		secondaryChannel = channel2;
	}

	/**
	 * 获取心律标签名称
	 *
	 * @param index
	 *            标签索引
	 * @return 对应的心律标签名称
	 */
	private static String getLabelName(int index) {
		// The assert runs only when assertions are enabled. Otherwise an index outside 0..16
		// throws ArrayIndexOutOfBoundsException from the array access.
		assert index >= 0 && index <= 16;
		return LABEL_NAMES[index];
	}

	/**
	 * 获取主通道编号
	 *
	 * @return 主通道编号
	 */
	private int getPrimaryChannel() {
		return primaryChannel;
	}

	/**
	 * 获取心律代码
	 *
	 * @param index
	 *            代码索引
	 * @return 对应的心律代码
	 */
	private static String getBeatCode(int index) {
		// BEAT_CODES has eight entries, so valid indexes are 0..7. Index 0 maps to an empty code.
		assert index >= 0 && index <= 7;
		return BEAT_CODES[index];
	}

	/**
	 * 获取第二通道编号
	 *
	 * @return 第二通道编号
	 */
	private int getSecondaryChannel() {
		return secondaryChannel;
	}

	/**
	 * 重置运动检测器
	 */
	private void resetMotionDetector() {
		// 重置阈值为默认值
		motionMaxRate = 0xAF; // 175
		motionMinRate = 0x3C; // 60
		motionDefaultRate = 0x3C; // 60

		// 释放旧的运动检测器
		if (motionDetector != null) {
			motionDetector.release();
		}

		// 重新创建运动检测器实例
		motionDetector = new MotionDetector(motionRate
				, motionMaxRate
				, motionMinRate
				, motionDefaultRate);

		// 重新设置采样率
		setSampleRate(DEFAULT_SAMPLE_RATE);
		// Together with the setSampleRate call before it, this rebuilds every helper at default
		// rates. Unlike reset, it therefore also discards analyzer state and zeroes beatCount and
		// lastBeat.
		setMotionSampleRate(DEFAULT_MODE);
	}

	/**
	 * 释放所有资源
	 */
	private void releaseResources() {

		// Performs the same teardown as release, including resetting lastNoise to -1 so the next
		// noise level is reported.
		if (ecgAnalyzer != null) {
			ecgAnalyzer.release();
			ecgAnalyzer = null;
		}


		if (motionDetector != null) {
			motionDetector.release();
			motionDetector = null;
		}

		if (baselineFilter != null) {
			baselineFilter.release();
			baselineFilter = null;
		}

		if (noopHandle != null) {
			noopHandle.release();
			noopHandle = null;
		}

		if (atrialDetector != null) {
			atrialDetector.release();
			atrialDetector = null;
		}

		lastNoise = -1;
	}

	/**
	 * 通知噪声变化
	 */
	private void notifyNoiseChange() {
		// Noise defaults to 0 when there is no analyzer handle. The listener is told only when the
		// level differs from the last reported one, or when lastNoise is still -1.
		int noiseLevel = 0;
		if (ecgAnalyzer != null && ecgAnalyzer.handle != 0) {
			noiseLevel = ECGSignalProcessor.getInstance().noisePrecessing(ecgAnalyzer.handle);
		}
		// 只有当噪声水平发生变化或尚未初始化时才通知
		if (lastNoise != noiseLevel || lastNoise == -1) {
			if (listener != null) {
				listener.onNoiseChanged(noiseLevel);
			}
			lastNoise = noiseLevel;
		}
	}

	/**
	 * 通知范围变化
	 */
	private void notifyRangeChange() {
		// Uses the same change detection as notifyNoiseChange, with 2 reported when no analyzer
		// handle exists.
		int range = 2; // 默认范围值
		if (ecgAnalyzer != null && ecgAnalyzer.handle != 0) {
			range = ECGSignalProcessor.getInstance().getrange(ecgAnalyzer.handle);
		}
		// 只有当范围值发生变化或尚未初始化时才通知
		if (lastRange != range || lastRange == -1) {
			if (listener != null) {
				listener.onRangeChanged(range);
			}
			lastRange = range;
		}
	}

	/**
	 * 获取默认值
	 *
	 * @return 默认整型值0
	 */
	private static int getDefaultValue() {
		return 0;
	}

	/**
	 * 获取当前噪声水平
	 *
	 * @return 噪声水平值
	 */
	private int getNoiseLevel() {
		if (ecgAnalyzer == null || ecgAnalyzer.handle == 0) {
			return 0;
		}
		return ECGSignalProcessor.getInstance().noisePrecessing(ecgAnalyzer.handle);
	}

	/**
	 * 获取当前范围设置
	 *
	 * @return 范围设置值，默认为2
	 */
	private int getRange() {
		if (ecgAnalyzer == null || ecgAnalyzer.handle == 0) {
			return 2;
		}
		return ECGSignalProcessor.getInstance().getrange(ecgAnalyzer.handle);
	}

	@Override
	public final void reset() {
		// 重置参数
		motionMaxRate = 0xAF; // 175
		motionMinRate = 0x3C; // 60
		motionDefaultRate = 0x3C; // 60

		if(motionDetector != null){
			motionDetector.release();
		}
		// Only the motion detector is rebuilt, with the restored limits and the current
		// motionRate. The ECG helpers and their native state are kept.
		motionDetector = new MotionDetector(motionRate, motionMaxRate, motionMinRate, motionDefaultRate);
	}

	@Override
	public final void setMotionSampleRate(int rate) {
		// 设置运动采样率
		motionRate = rate;

		// 如果采样率大于0，计算周期
		if (motionRate > 0) {
			// For example, a rate of 50 gives 1000 / 50 = 20 ms. A rate of 0 or below leaves the
			// previous period and motionIndex unchanged.
			motionPeriodMs = 1000.0f / (float) motionRate;
			motionIndex = 0;
		}

		// 释放并重新创建运动检测器
		if (motionDetector != null) {
			motionDetector.release();
		}
		// The detector is rebuilt for any rate, including 0 or a negative value.
		motionDetector = new MotionDetector(motionRate, motionMaxRate, motionMinRate, motionDefaultRate);
	}

	@Override
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public final void processSample(short sampleValue) {
		if (ecgAnalyzer != null) {
			// 初始化信号分析结果数组
			int[] beatResult = new int[7];

			// 执行心电信号分析
            int[] ecgRealResult = new int[3];
            boolean ecgDetected = false;
            if (ecgAnalyzer.handle != 0L) {
				// The native analyzer fills the 7-slot beatResult and the 3-slot ecgRealResult. If
				// the handle is 0 both arrays stay all zero, so no beat is reported for this
				// sample.
				ecgDetected = ECGSignalProcessor.getInstance().ecgProcessing(
                        ecgAnalyzer.handle,
						sampleValue,
						beatResult,
                        ecgRealResult
                );
			}

			// 心搏标志
			int heartRateFlag = beatResult[1] > 0 ? 1 : 0;
			// 心搏参数
			int heartRatePeriod = beatResult[1] > 0 ? beatResult[5] : 0;

			// 房颤检测
			int afResult = 0;
			// The detector is fed every sample, not only beats. For example, beatResult[1] = 1 and
			// beatResult[5] = 160 pass flag 1 and 160, while a sample without a beat passes 0 and
			// 0.
			if (atrialDetector != null && atrialDetector.handle != 0) {
				afResult = ECGSignalProcessor.getInstance().atrialFibrillation(
						atrialDetector.handle,
						sampleValue,
						heartRateFlag,
						heartRatePeriod
				);
			}

			// Only beats reach the listener. beatResult[0] is copied into both lastBeat and
			// beatCount and then written back unchanged.
			if (beatResult[1] > 0) {
				// 检测到心搏，记录位置
				lastBeat = beatResult[0];
				beatCount = beatResult[0];

				// 设置beatResult[0]为当前beatCount
				beatResult[0] = beatCount;

				// 处理房颤状态
				int[] afStatus = new int[3];
				boolean afDetected = false;

				// Codes 4 and above, and code 2, count as fibrillation. Code 3 only sets
				// afStatus[0]. For example, afResult 5 gives afStatus {1, 5, 0} and afDetected
				// true.
				if (afResult >= 4) {
					afStatus[0] = 1;
					afStatus[1] = afResult;  // 使用检测到的房颤结果
					afDetected = true;
				} else if (afResult == 2) {
					afStatus[0] = 2;
					afDetected = true;
				} else if (afResult == 3) {
					afStatus[0] = 3;
				}

				// A fibrillation code fills only an empty label. 12 is the atrial fibrillation
				// entry in LABEL_NAMES, and a nonzero label from the analyzer is kept.
				if(afDetected && beatResult[6] == 0){
					// 如果检测到房颤且原无标签，则标记为房颤
					beatResult[6] = 12;
				}

				// 通知监听器有结果
				if (listener != null) {
					// A new array is allocated on each call. The listener can therefore keep the
					// array it receives without later samples overwriting it.
					listener.onBeatResult(beatResult);
				}
			}
		}

		// 增加样本计数
		sampleCount++;

		// 获取噪声和范围信息
		int noiseLevel = 0;
		// These checks run on every sample, even without an analyzer. After release, noise 0 is
		// reported once because lastNoise was reset to -1. Range 2 is reported only if it differs
		// from lastRange.
		if (ecgAnalyzer != null && ecgAnalyzer.handle != 0) {
			noiseLevel = ECGSignalProcessor.getInstance().noisePrecessing(ecgAnalyzer.handle);
		}

		// 检查噪声水平是否变化
		if ( lastNoise != noiseLevel || lastNoise == -1 ) {
			if (listener != null) {
				listener.onNoiseChanged(noiseLevel);
			}
			lastNoise = noiseLevel;
		}

		int range = 2;
		if (ecgAnalyzer != null && ecgAnalyzer.handle != 0) {
			range = ECGSignalProcessor.getInstance().getrange(ecgAnalyzer.handle);
		}

		// 检查范围值是否变化
		if (lastRange != range || lastRange == -1) {
			if (listener != null) {
				listener.onRangeChanged(range);
			}
			lastRange = range;
		}
	}

	@Override
	public final void release() {
		// 释放所有分析器和过滤器资源
		if (ecgAnalyzer != null) {
			// Each helper is released before its field is nulled so that its native object is
			// freed. A second call finds every field null and only resets lastNoise.
			ecgAnalyzer.release();
			ecgAnalyzer = null;
		}


		if (motionDetector != null) {
			motionDetector.release();
			motionDetector = null;
		}

		if (baselineFilter != null) {
			baselineFilter.release();
			baselineFilter = null;
		}

		if (noopHandle != null) {
			noopHandle.release();
			noopHandle = null;
		}

		if (atrialDetector != null) {
			atrialDetector.release();
			atrialDetector = null;
		}

		// 重置噪声状态
		lastNoise = -1;
	}

	@Override
	public final void setSampleRate(int rate) {
		// 设置采样率并初始化计数器
		ecgRate = rate;
		// 当采样率大于0时，计算采样周期并初始化相关计数器
		if (ecgRate > 0) {
			// 计算采样周期(毫秒)：1000ms / 采样率
			ecgPeriodMs = 1000.0f / (float) ecgRate;
			// 重置心搏计数和上一次心搏位置
			beatCount = 0;
			lastBeat = 0;
		}

		// 释放并重新创建心电分析器
		if (ecgAnalyzer != null) {
			// Each old helper is released before it is replaced, so its native object is freed.
			// The new helpers take ecgRate even when it is 0 or negative. In that case only the
			// period and counter updates above are skipped. At the default 200 Hz the period is
			// 1000 / 200 = 5 ms.
			ecgAnalyzer.release();
		}
		ecgAnalyzer = new EcgAnalyzer(ecgRate);

		// 释放并重新创建基线滤波器
		if (baselineFilter != null) {
			baselineFilter.release();
		}
		baselineFilter = new BaselineFilter(ecgRate);

		if (noopHandle != null) {
			noopHandle.release();
		}
		noopHandle = new NoopEcgHandle();

		if (atrialDetector != null) {
			atrialDetector.release();
		}
		atrialDetector = new AtrialFibrillationDetector(ecgRate);
	}

	@Override
	public final int getVersion() {
		if (ecgAnalyzer != null && ecgAnalyzer.handle != 0) {
			// Reports the version of the analyzer's native object, or 0 when there is no handle.
			return ECGSignalProcessor.getInstance().version(ecgAnalyzer.handle);
		}
		return 0;
	}


	@Override
	public final void setEventMode(int mode) {
		eventMode = mode;
	}


	@Override
	public final void onTick() {
		// 运动数据数组，未填充时均为0
		double[] gyroData = new double[6];

		// 运动检测
		if (motionDetector != null) {
			motionIndex = (int) gyroData[0];
		}

		// motionCount counts every tick, whether or not a motion detector exists.
		motionCount++;

	}
}
