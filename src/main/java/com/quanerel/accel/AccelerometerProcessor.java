/*
 * Feeds ECG samples and three-axis motion samples into an EcgMonitor and relays the monitor's
 * beat, noise-level and motion results to a ResultCallback. Motion samples may first pass through
 * OffsetChannelSet. They are then reordered by ChannelPermuter unless rawOutput is set, handed to
 * the monitor, and returned packed into 10-bit values. sampleCount, advanced by addSample, gives
 * the sample positions stored in each beat record. Each beat becomes a ResultRecord carrying a
 * DeviceData copy and the PeakDetector flags.
 */
package com.quanerel.accel;

import com.dallatec.analysis.result.ResultRecord;
import com.c.ecg.CollectorConfig;
import com.c.file.ecg.DeviceData;
import com.calnenex.codec.ChannelPermuter;
import com.calnenex.codec.OffsetChannelSet;
import com.calnenex.process.EcgMonitor;
import com.calnenex.process.EcgResultListener;

import test.com.EcgManager;
import test.com.PeakDetector;

/**
 * 处理心电与三轴运动数据，检测结果通过 ResultCallback 回调
 */
public final class AccelerometerProcessor implements EcgResultListener {

	private static final int OFFSET = 512;
	/**
	 * Shifts by 512 and keeps the low 10 bits: -512 becomes 0, 0 becomes 512, 511 becomes 1023,
	 * and 512 wraps to 0.
	 */
	private static short wrap10(short v) {
		return (short) ((v + OFFSET) & 1023);
	}

	/**
	 * Called on the monitor's listener callbacks; no call is made while it is null.
	 */
	public interface ResultCallback {
		void onFrame(ResultRecord record, int[] data);
		void onCode(int code);
		void onVector(double[] vector);

	}

	private OffsetChannelSet filter = new OffsetChannelSet();
	private EcgMonitor ecgMonitor = new EcgMonitor();

	private ResultCallback callback;
	private boolean sampling = false;
	private boolean rawOutput = false;
	private boolean filterEnabled = false;

	/**
	 * Passed to the monitor only when motion sampling is switched on in setSampleMode.
	 */
	private int thresholdA = 175;
	private int thresholdB = 60;
	private int thresholdC = 60;

	private int sampleRate = 200;
	/**
	 * The stored value ends up as 0, 25 or 50, since 1 and 5 are saved as 0.
	 */
	private int sampleMode = 50;  // 0,1,5,25,50：取值范围
	/**
	 * 采样的样本数
	 */
	private long sampleCount = 0;
	private PeakDetector peakDetector = new PeakDetector();

	{
		// The initializer runs on construction, so the monitor reports to this object with 200 Hz
		// ECG and motion off.
		ecgMonitor.setListener(this);
		peakDetector.reset();
		try {
			setSampleRate(200);
			setSampleMode(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置回调接口
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * 添加一个心电采样值
	 */
	public void addSample(short rawEcg) {
		ecgMonitor.onEcgSample(rawEcg);
		sampleCount++;
	}

	/**
	 * @return 处理好的 x y z
	 */
	public short[] process(short inputX, short inputY, short inputZ) {
		// When on, the filter's three values replace the inputs before permutation.
		if (filterEnabled) {
			filter.encode(inputX, inputY, inputZ);
			short[] channels = filter.getValues();
			inputX = channels[0];
			inputY = channels[1];
			inputZ = channels[2];
		}
		// The permutation is computed even when rawOutput later discards it.
		short[] channels = ChannelPermuter.getInstance().permute(inputX, inputY, inputZ);
		short[] out = new short[3];
		// Raw mode sends the unpermuted values both to the output and to the monitor, so both
		// always see the same ordering.
		if (rawOutput) {
			out[0] = wrap10(inputX);
			out[1] = wrap10(inputY);
			out[2] = wrap10(inputZ);
			pushSample(inputX, inputY, inputZ);
		} else {
			out[0] = wrap10(channels[0]);
			out[1] = wrap10(channels[1]);
			out[2] = wrap10(channels[2]);
			pushSample(channels[0], channels[1], channels[2]);
		}

		return out;
	}

	private void pushSample(short x, short y, short z) {
		ecgMonitor.onMotionSample(x, y, z);
	}

	public void setSampleRate(int nSampleRate) throws Exception {
		// Any rate other than 200 or 500 is ignored without an exception and leaves the previous
		// rate.
		switch (nSampleRate) {
		case 200:
		case 500:
			sampleRate = nSampleRate;
			ecgMonitor.setEcgSampleRate(sampleRate);
			break;
		}
	}

	/**
	 * 设置运动模块的采样率，0、1、5 表示关闭
	 */
	
	public void setSampleMode(int nSampledRate) throws Exception {
		// 0, 1 and 5 turn motion off; 25 and 50 set the thresholds before the rate; any other
		// value throws.
		switch (nSampledRate) {
		case 0: // close
		case 1:
		case 5:
			sampling = false;
			sampleMode = 0;
			break;
		case 50:
		case 25:
			sampling = true;
			sampleMode = nSampledRate;
			ecgMonitor.setMotionParams(thresholdA, thresholdB, thresholdC);
			ecgMonitor.setMotionSampleRate(nSampledRate);
			break;
		default:
			throw new Exception("accSampleSetError  unknow param accSample=" + nSampledRate);
		}
	}

	@Override
	public void onBeatDetected(int[] result, int[] reserved) {
		// A first reserved value of 1 means the real type is in the second slot.
		int type = reserved[0];
		if (type == 1) {
			type = reserved[1];
		}
		long sampleNum = sampleCount;
		int relative = result[0];
		int hr = result[1];
		int rr = result[2];
		int avg = result[3];
		int status = result[4];
		int motion0 = result[5];
		int motion1 = result[6];

		ResultRecord record = null;
		// With hr of 0 or less no record is built, and the callback receives null together with
		// the raw result.
		if (hr > 0) {
			// Overwrites result in place, so the callback sees the scaled value while the record
			// keeps the raw hr; e.g. 100 at 200 Hz becomes 500.
			result[1] = (int) (hr * (1000f / sampleRate)); // hr
			// The start position is rr samples before the current count, e.g. a count of 1000 and
			// an rr of 150 give 850.
			record = new ResultRecord(sampleNum - rr,
					sampleCount,
					(short)relative,
					(short)hr,
					(short)motion0,
					(short)motion1);
			float rate = CollectorConfig.getDefault().getFrameRate();
			// avg is scaled by the configured frame rate over 1000 before the peak detector takes
			// it.
			peakDetector.addPeak(rate * avg / 1000, (short)hr);
			boolean ok = peakDetector.isAlarm();
			boolean complete = peakDetector.isBeat();
			record.complete = complete;
			record.ok = ok;
			// Only slots 1, 2, 3, 6, 21 and 24 are filled; the other slots stay 0.
			short[] ref = new short[25];
			ref[6] = (short)avg;
			ref[21] = (short)status;
			ref[2] = (short)hr;
			ref[1] = (short)relative;
			ref[3] = (short)motion0;
			ref[24] = (short)motion1;
			record.samples = ref;
			record.device = new DeviceData();
			record.device.flags = record.flags;

			record.device.hrAvg = record.hrAvg;
			record.device.timestamp = (int)record.timestamp;
			record.device.heartRate = record.hrMin;
			// packageNum holds the rr interval, not a packet count.
			record.device.packageNum = rr;
			record.device.state = (short)type;

			EcgManager.scaleFeatures(record, rate, sampleRate);
		}

		if (callback != null) {
			callback.onFrame(record, result);
		}
	}

	@Override
	public void onNoiseLevelChanged(int level) {
		if (callback != null) {
			callback.onCode(level);
		}
	}

	@Override
	public void onMotionResult(double[] vector) {
		if (callback != null) {
			callback.onVector(vector);
		}
	}
}
