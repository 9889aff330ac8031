/*
 * Connects to an ECG device over Bluetooth, turns each incoming sample packet into processed
 * samples, beats and recorded events, and passes results to an application callback. Device
 * notifications come in through EcgListenerAdapter, algorithm results through EcgSampleAdapter and
 * playback samples through EcgPlayAdapter, and each of these calls back into this object. play,
 * stop and startRecord return early while sampleInfo is null, so notifyInit must succeed first.
 * Recording state is shared between the sample path and the record controls under lock.
 */
package com.dallatec.sdk;

import android.content.Context;

import com.dallatec.codec.PacketBuilder;
import com.dallatec.device.codec.packet.PackAck;
import com.dallatec.device.codec.packet.PackEcgConfig;
import com.dallatec.device.codec.packet.PackSerial;
import com.dallatec.device.codec.packet.PackVersion;
import com.bluetooth.BluetoothDeviceManager;
import com.dallatec.ECGSignalProcessor;
import com.dallatec.algorithm.BaselineFilter;
import com.dallatec.algorithm.EcgMonitor;
import com.dallatec.algorithm.ResultListener;

/**
 * This is the facade SDK class.
 */
public class EcgApplicationBleJhz {
	public static final String ver = "20181122(1)";

	public static final String sdkver = "0.4";

	/**
	 * Current playback buffer. A successful play replaces it, and stop marks it stopped and drops
	 * it.
	 */
	private SampleBuffer player;

	EcgDeviceManager connection;
	private boolean recording = false;
	EcgApplicationJhzCallback callback;
	private EcgRecordServiceCallback recordCallback;
	
	private boolean smoothOpen = true;

	private boolean playing = false;

	EcgRecorder recordSession;
	/**
	 * Guards recording and recordSession, which addEcgPackage and the event handlers read while
	 * startRecord and stopRecord replace them.
	 */
	Object lock = new Object();
	EcgMonitor sampleProcessor;

	// 标记心跳位置时的 采样帧索引。
	private long sampleCount = 0;
	
	/**
	 * Configuration read in notifyInit. Its timeWindow is used as the sample rate throughout, and
	 * null means the device is not initialised.
	 */
	PackEcgConfig sampleInfo = null;
	String firmwareVersion = null;
	String serialNumber = null;
	/**
	 * -1 tells rrIndicator that there is no previous interval yet.
	 */
	private float lastRrInterval = -1;

	private final EcgEventListener eventListener = new EcgConnectionAdapter(this);
	private final EcgDeviceListener deviceListener = new EcgListenerAdapter(this);
	/**
	 * Passed to deletBastline on every call, so its two values persist from one sample to the
	 * next.
	 */
	private int[] baselineState = new int[2];
	


	
	/**
	 * Field initialisers run before this body, so sampleListener, declared further down, is
	 * already non-null when it is handed to the monitor.
	 */
	public EcgApplicationBleJhz(Context context) {
		EcgRecordFile.prepare();
		connection = new EcgDeviceManager(context);
		connection.eventListener = eventListener;
		connection.callback = deviceListener;
		sampleProcessor = new EcgMonitor();
		sampleProcessor.listener = sampleListener;
	}

	private ResultListener sampleListener= new EcgSampleAdapter(this) ;
		
	public void addBattery(int a) {
		if (callback != null)
			callback.battery(a);
	}

	/**
	 * Only samples[0] is used. The sample goes to the monitor, counts toward sampleCount and is
	 * recentred and scaled for playback. For example, 2148 gives (2148-2048)*3.662 = 366.2, which
	 * is truncated to 366.
	 */
	public void addEcgPackage(short[] samples) {
		int x = samples[0];
		if (smoothOpen) {// 去基线
			BaselineFilter filter = sampleProcessor.baselineFilter;
			int actual = -1;
			// With smoothing on, a missing filter, a zero handle or a disabled filter yields -1.
			// The check below treats this, and any negative filter output, as a dropped sample.
			if ((filter == null) || (filter.handle == 0L) || (filter.disabled))
				x = actual;
			else
				x = ECGSignalProcessor.getInstance().deletBastline(
						filter.handle, samples[0], baselineState);

			if (x >= 0) {
				sampleProcessor.processSample((short) x);
				sampleCount += 1;
				x = (int) ((x - 2048) * 3.662F);
			} else {
				return;
			}
		} else {
			sampleProcessor.processSample((short) x);
			sampleCount += 1;
			x = (int) ((x - 2048) * 3.662F);
		}
		if (player != null) {
			player.addSample(x);
		}

		// The recorder advances only for samples that reached the monitor, so event timestamps
		// stay aligned with the processed stream.
		synchronized (lock) {
			if (recordSession != null) {
				recordSession.advanceSample();
			}
		}
	}

	/**
	 * Stores a noise change as a kind 3 event, stamped at msPerSample times the recorder's
	 * sampleCount. It is ignored when nothing is recording.
	 */
	void recordNoiseChange(int a) {
		synchronized (lock) {
			if (recordSession != null) {
				EcgRecorder recorder = recordSession;
				if (recorder.writer != null) {
					long timestamp = (long) (recorder.msPerSample * recorder.sampleCount);
					Reading reading = new Reading();
					reading.timestamp = timestamp;
					reading.kind = 3;
					reading.packedValue = a;
					recorder.writer.addEvent(reading);
				}
			}
		}
	}

	public void addLeadOff(boolean a) {
		if (callback != null)
			callback.leadOff(a);
	}

	/**
	 * Keeps the current handler only if it exists and has type 2. Otherwise it resets the manager
	 * and creates a type 2 handler, then hands that handler the string argument.
	 */
	public void connectBle(String a) {
		BluetoothDeviceManager manager = connection.connection;
		boolean reset = manager.handler == null || manager.type == 0;
		if (reset || manager.type != 2) {
			manager.reset();
			manager.createHandler(2);
		}
		if (manager.handler != null) {
			manager.handler.handleString(a);
		}
	}

	public void disconnect() {
		connection.connection.reset();
	}

	/**
	 * Returns "0" when there is no analyzer or its handle is zero.
	 */
	public String getEcgLibVer() {
		com.dallatec.algorithm.EcgAnalyzer analyzer = sampleProcessor.ecgAnalyzer;
		int v = 0;
		if ((analyzer != null) && (analyzer.handle != 0))
			v = ECGSignalProcessor.getInstance().version(
					analyzer.handle);
		return v + "";
	}

	public int getEcgSampleHz() {
		int a = 0;
		if (sampleInfo != null)
			a = sampleInfo.timeWindow;
		return a;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getSn() {
		return serialNumber;
	}

	public boolean isConnected() {
		return connection.connection.isConnected();
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isRecording() {
		synchronized (lock) {
			return recording;
		}
	}

	public boolean isSmoothOpen() {
		return smoothOpen;
	}

	/**
	 * Sends the start frame at most three times and stops at the first acknowledgement. On success
	 * any previous buffer is stopped and replaced by one built with timeWindow, which feeds
	 * callback.ecg. On failure the app receives ERROR_PLAY_FAIL.
	 */
	public void play() {
		if (sampleInfo == null)
			return;
		if (!this.connection.connection.isConnected())
			return;
		int index = 0;
		boolean go = false;
		while (index < 3) {
			if (!go) {
				PackAck ack = (PackAck) connection.protocol
						.exchange(PacketBuilder.buildFrame((byte) 64,
								new byte[] { 0x01 }), 15, 1500);
				go = ack != null;
			}
			index++;
		}
		if (go) {
			playing = true;
			if (player != null) {
				player.stopped = true;
				player = null;
			}
			player = new SampleBuffer(sampleInfo.timeWindow);
			player.callback = new EcgPlayAdapter(this);
		} else {
			if (callback != null)
				callback.error("ERROR_PLAY_FAIL");
		}
	}
	
	/**
	 * 计算与上一次RR间期相比的增减百分比，第一次调用返回0
	 */
	public int rrIndicator(int b) {
		// For example, with a previous interval of 800 and b = 880: (880-800)/800*100 = 10, which
		// rounds to 10.
		int S = 0;
		if (lastRrInterval != -1) {//计算和上次间隔的增减比例
			float temp = (b - lastRrInterval) / lastRrInterval * 100;
			S = Math.round(temp);
		}
		lastRrInterval = b;
		return S;
	}
	/**
	 * icats[0] is the heart rate and icats[1] the RR length in samples. The RR length is scaled by
	 * 1000/timeWindow, so 200 samples at 250 gives 800. sampleInfo must already be set.
	 */
	void onHeartData(final int icats[]) {
		int heartRate = icats[0];
		int rrInterval = icats[1] * 1000 / sampleInfo.timeWindow;
		
		if (callback != null) {
			callback.heartRate(heartRate);
			callback.RR(rrInterval);
		}

		synchronized (lock) {
			if (recordSession != null) {
				EcgRecorder recorder = recordSession;
				int rr = icats[1];
				int offset = icats[2];
				int beatType = icats[6];
				int flags = icats[5];
				int rrTime = (int) (rr * recorder.msPerSample);
				// The beat lies icats[2] samples before the current position, so its timestamp is
				// moved back by that offset.
				long timestamp = (long) (recorder.msPerSample * (recorder.sampleCount - offset));
				if (recorder.writer != null) {
					// 高8位为标志，低24位为RR时长
					Reading beat = new Reading();
					beat.timestamp = timestamp;
					beat.kind = 1;
					// For example, flags 1 and rrTime 800 pack to 0x01000320. An rrTime above 24
					// bits loses its high bits.
					beat.packedValue = (flags & 0xff) << 24 | 0xffffff & rrTime;
					recorder.writer.addEvent(beat);
					Reading type = new Reading();
					type.timestamp = timestamp;
					type.kind = 2;
					type.packedValue = beatType;
					recorder.writer.addEvent(type);
				}
			}
		}
	}

	/**
	 * The manager is reset before the app is told the link was lost.
	 */
	void onLostConnect() {
		connection.connection.reset();
		if (callback != null)
			callback.lostConnect();
	}

	/**
	 * Stores a range change as a kind 4 event at the recorder's current position.
	 */
	void recordRangeChange(int a) {
		synchronized (lock) {
			if (recordSession != null) {
				EcgRecorder recorder = recordSession;
				if (recorder.writer != null) {
					long timestamp = (long) (recorder.msPerSample * recorder.sampleCount);
					Reading reading = new Reading();
					reading.timestamp = timestamp;
					reading.kind = 4;
					reading.packedValue = a;
					recorder.writer.addEvent(reading);
				}
			}
		}
	}

	void onConnectFailed() {
		connection.connection.reset();
		if (callback != null)
			callback.connectFailed();
	}
	
	/**
	 * Reports connected first, then reads the configuration. If no configuration comes back,
	 * initFailed is reported and sampleInfo keeps its previous value.
	 */
	void notifyInit() {
		if (callback != null) {
			callback.connected();
		}
		PackEcgConfig config = connection.protocol.readConfig();
		if (config != null) {
			sampleInfo = config;
			int timeWindow = config.timeWindow;
			sampleProcessor.setSampleRate(timeWindow);
			boolean flag = config.notch;
			// The motion rate is set from paperSpeed only when notch is set.
			if (flag)
				sampleProcessor.setMotionSampleRate(config.paperSpeed);
			PackSerial serial = (PackSerial) connection.protocol.exchange(
					PacketBuilder.buildFrame((byte) 0x48, new byte[1]), 72,
					1200);

			String serialnumbersub = (serial == null ? null : serial.serial);
			if (serialnumbersub != null)
				firmwareVersion = serialnumbersub;

			PackVersion version = (PackVersion) connection.protocol.exchange(
					PacketBuilder.buildFrame((byte) 0x47, new byte[1]), 70,
					1200);

			String verstring = (version == null ? null : version.text);
			if (verstring != null)
				serialNumber = verstring;
			// initOk receives the version reply text, or null when there was no reply, together
			// with timeWindow.
			if (verstring == null) {
				if (callback != null)
					callback.initOk(null, timeWindow);
			} else {
				if (callback != null)
					callback.initOk(verstring, timeWindow);
			}
		} else {
			if (callback != null)
				callback.initFailed();
		}
	}

	public void setEcgApplicationJhzCallback(
			EcgApplicationJhzCallback ecgapplicationjvmcallback) {
		callback = ecgapplicationjvmcallback;
	}

	public void setSmooth(boolean isjsmooth) {
		smoothOpen = isjsmooth;
	}

	/**
	 * stopRecord runs first, so any earlier session ends and the new callback is kept even when
	 * the method then returns because the device is not initialised or not connected.
	 */
	public void startRecord(EcgRecordServiceCallback ecgrecordcallback) {
		stopRecord();
		recordCallback = ecgrecordcallback;
		if (sampleInfo == null)
			return;
		if (!connection.connection.isConnected())
			return;
		synchronized (lock) {
			if (recordSession != null) {
				recordSession.writer.endRecord();
				recordSession = null;
			}
			recording = true;
			// The recorder is built from the global sample count, then its own count is set to
			// zero so event timestamps for this record start at zero.
			recordSession = new EcgRecorder(this.sampleCount, sampleInfo.timeWindow);
			EcgRecorder recorder = recordSession;
			EcgRecordServiceCallback sessionCallback = recorder.callback = recordCallback;
			recorder.sampleCount = 0L;
			recorder.writer = new EcgRecordFile(sessionCallback);
			EcgRecordFile file = recorder.writer;
			// The record name is the current time in milliseconds. The statistics pass later uses
			// this name to find the .ann file.
			String recordName = "" + System.currentTimeMillis();
			file.collector = new EcgAnalyzer();
			file.recordName = recordName;
			if (file.callback != null)
				file.callback.recordStart(recordName);
		}
	}

	/**
	 * The playback buffer is dropped before the connection checks, so local playback halts even
	 * when disconnected. playing is cleared only after the device acknowledges the stop frame,
	 * whose payload byte is 0 where play sends 1.
	 */
	public void stop() {
		if (player != null) {
			player.stopped = true;
			player = null;
		}
		if (sampleInfo == null)
			return;
		if (!connection.connection.isConnected())
			return;

		int index = 0;
		boolean isgo = false;

		while (index < 3) {
			if (!isgo) {
				PackAck ack = (PackAck) connection.protocol.exchange(
						PacketBuilder.buildFrame((byte) 64, new byte[1]),
						15, 1500);
				isgo = ack != null;
			}
			index++;
		}

		if (!isgo) {
			if (callback != null)
				callback.error("ERROR_STOP_FAIL");
		} else
			playing = false;
	}

	/**
	 * Ending the writer reports the end and the statistics through the record callback.
	 */
	public void stopRecord() {
		synchronized (lock) {
			if (recording) {
				recording = false;
			}
			if (recordSession != null) {
				recordSession.writer.endRecord();
				recordSession = null;
			}
		}
	}
}
