/*
 * Bridges a byte link and a DeviceInput. Incoming chunks enter onBytes, pass through FrameParser
 * and EcgFrameDecoder, and come back as typed frames in onFrame. onFrame forwards samples, version
 * text, config, battery and state to the DeviceInput, and clears pendingSubCommand when a reply
 * type arrives. Outgoing requests go through sendCommand, which serializes callers on a lock, runs
 * a CommandTask through a CommandRunner and busy-waits up to a timeout. The pending ids and
 * timestamps are package-private so CommandTask and ControlHandler can set and clear them, and
 * subclasses supply sendBytes, isReady and onReset. The public handler is built during field
 * initialization through Handler's no-argument constructor, which needs a Looper on the
 * constructing thread.
 */
package com.dallatec.device;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dallatec.protocol.ByteListener;
import com.dallatec.protocol.CommandBuilder;
import com.dallatec.protocol.DecodeListener;
import com.dallatec.protocol.EcgFrameDecoder;
import com.dallatec.protocol.FrameHandler;
import com.dallatec.protocol.FrameMarker;
import com.dallatec.protocol.FrameParser;
import com.calnenex.meter.RateMeter;
import com.drabelix.timer.CommandRunner;
import com.drabelix.timer.DeviceCallback;
import com.drabelix.timer.DeviceInput;
import com.drabelix.timer.PendingTask;

public abstract class DeviceController implements ByteListener, DecodeListener, FrameHandler {

	/***** public value ******************************************************/
	/**
	 * 设备命令响应的超时时间
	 */
	public static long commandTimeoutMs = 300;
	public static long retryDelayMs = 100;

	/*****  FrameMarker ******************************************************/
	private FrameMarker commandListener;

	public final void setCommandListener(FrameMarker listener) {
		commandListener = listener;
	}

	/*****  RateMeter ******************************************************/
	protected RateMeter ecgCounter;
	protected RateMeter accCounter;
	protected RateMeter byteCounterSec;
	protected RateMeter byteCounterMin;

	/**
	 * Re-tunes the counters made in the constructor: debug output goes off, and the ECG,
	 * acceleration and per-minute byte counters drop from 60-second to 30-second windows. The
	 * per-second byte counter keeps its 1-second window.
	 */
	public final void startCounters() {
		if (ecgCounter != null) {
			ecgCounter.disableDebug();
			ecgCounter.setWindowSeconds(30);
		}
		if (accCounter != null) {
			accCounter.disableDebug();
			accCounter.setWindowSeconds(30);
		}
		if (byteCounterSec != null) {
			byteCounterSec.disableDebug();
		}
		if (byteCounterMin != null) {
			byteCounterMin.disableDebug();
			byteCounterMin.setWindowSeconds(30);
		}
	}

	/*****  DeviceCallback ******************************************************/
	DeviceCallback callback;

	public final void setCallback(DeviceCallback cb) {
		callback = cb;
	}

	private Context context;
	private DeviceInput deviceInput;
	private FrameParser frameParser;
	private EcgFrameDecoder frameReader;
	private ByteListener byteListener;

	/**
	 * The decoder reports back to this controller, and the parser wraps that decoder and hands
	 * decoded frames to onFrame, so every chunk passed to onBytes ends up there.
	 */
	public DeviceController(Context c) {
		this.context = c;

		this.frameReader = new EcgFrameDecoder();
		this.frameReader.setListener(this);
		this.frameParser = new FrameParser(this.frameReader);
		this.frameParser.setListener(this);

		this.ecgCounter = new RateMeter("EcgCounter");
		this.ecgCounter.setWindowSeconds(60);
		this.accCounter = new RateMeter("AccCounter");
		this.accCounter.setWindowSeconds(60);
		this.byteCounterSec = new RateMeter("ByteCounterSec");
		this.byteCounterSec.setWindowSeconds(1);
		this.byteCounterMin = new RateMeter("ByteCounterMin");
		this.byteCounterMin.setWindowSeconds(60);
	}

	/**
	 * Runs the subclass hook first, then drops the pending ids, the ECG and data timestamps and
	 * all counter totals; lastAckTime is left as is.
	 */
	public final void reset() {
		onReset();
		this.pendingCommand = -1;
		this.pendingSubCommand = -1;
		this.lastEcgTime = 0;
		this.lastDataTime = 0;
		if (this.ecgCounter != null) {
			this.ecgCounter.reset();
		}
		if (this.accCounter != null) {
			this.accCounter.reset();
		}
		if (this.byteCounterSec != null) {
			this.byteCounterSec.reset();
		}
		if (this.byteCounterMin != null) {
			this.byteCounterMin.reset();
		}
	}

	public abstract void onReset();

	/**
	 * di must not be null: the log line calls getClass on it and would throw NullPointerException.
	 */
	public final void setDeviceInput(DeviceInput di) {
		deviceInput = di;
		Log.e("ControlCenter","setmDeviceInput ---  name="+di.getClass().getSimpleName());
	}

	/***** -------onResult------- ******************************************************/
	private boolean collecting = false;

	@Override
	public final void onFlag(boolean b) {
		this.collecting = b;
		if (this.deviceInput != null) {
			this.deviceInput.onFlag(b);
		}
	}

	/***** -------onFrame------- ******************************************************/

	@Override
	public final void onFrame(int frameType, short[] data) {
		if (data == null){
			return;
		}

		// The frame type decides what is forwarded, whether lastDataTime is stamped and whether a
		// pending sub-command is cleared.
		switch (frameType) {
		// ECG sample frames are forwarded whole and counted once per frame; they do not stamp
		// lastDataTime.
		case 0:
		case 1:
		case 2:
		case 12:
			if (deviceInput != null){
				deviceInput.onEcgSamples(data);
			}
			if (this.ecgCounter != null) {
				this.ecgCounter.addCount(1);
			}
			break;
		case 3:
			this.lastDataTime = System.currentTimeMillis();
			if(this.deviceInput!=null){
				this.deviceInput.onFrame(frameType,data);
				if(this.commandListener!=null){
					return;
				}
			}
			break;
		case 4:
			this.lastDataTime = System.currentTimeMillis();
			if(this.deviceInput!=null){
				this.deviceInput.onFrame(frameType,data);
			}
			break;
		/*****  Acceleration ******************************************************/
		case 5:
		case 6:
		case 14:
			// Acceleration frames of types 5, 6 and 14 stamp lastDataTime, go to onFrame with
			// their type and count once each in accCounter.
			this.lastDataTime = System.currentTimeMillis();
			if(this.deviceInput!=null){
				this.deviceInput.onFrame(frameType,data);
			}
			if (this.accCounter != null) {
				this.accCounter.addCount(1);
			}
			break;
		case 7:
			// toTimeMillis needs at least six values and throws ArrayIndexOutOfBoundsException on
			// a shorter payload.
			long time = CommandBuilder.toTimeMillis(data);
			if(this.deviceInput!=null && this.commandListener!=null){
				return;
			}
			break;
		case 8:
			this.lastDataTime = System.currentTimeMillis();
			if(this.deviceInput!=null){
				this.deviceInput.onEcgSamples(data);
				if(this.commandListener!=null){
					return;
				}
			}
			break;
		case 9:
			this.lastDataTime = System.currentTimeMillis();
			if(this.deviceInput!=null){
				this.deviceInput.onReady();
			}
			break;

		case 10:
			this.lastDataTime = System.currentTimeMillis();
			// The first payload value is a sub-type. Sub-type 4 calls onRawSamples with null, and
			// a sub-type outside 0 to 5 returns at once.
			switch (data[0]) {
			case 0:
				if(this.commandListener!=null){
					return;
				}
				break;
			case 1:
				break;
			case 2:
				if(this.deviceInput!=null){
					return;
				}
				break;
			case 3:
				if(this.deviceInput!=null){
					return;
				}
				break;
			case 4:
				if(this.deviceInput!=null){
					this.deviceInput.onRawSamples(null);
				}
				break;
			case 5:
				if(this.commandListener!=null){
					return;
				}
				break;
				
			default:
				return;
			}
			break;
		case 11:
			if(this.deviceInput!=null){
				return;
			}
			break;
		case 15:
			if(this.deviceInput!=null){
				// Each value goes out as its own one-element array, and ecgCounter adds
				// data.length, so this type is counted per value while types 0, 1, 2 and 12 count
				// per frame. A 5-value payload gives five onEcgSamples calls and adds 5.
				for (int i = 0; i < data.length; i++) {
					this.deviceInput.onEcgSamples(new short[] { data[i] });
				}
			}
			if (this.ecgCounter != null) {
				this.ecgCounter.addCount(data.length);
			}
			break;
		case 18:
			if(this.deviceInput!=null){
				// Each value keeps its low 8 bits as one char, so 0x0156 becomes 0x56 ('V'). Both
				// the text and the pending clear below happen only when deviceInput is set.
				char[] chars = new char[data.length];
				for (int i = 0; i < chars.length; i++) {
					chars[i] = (char) (data[i] & 0xFF);
				}
				String text = new String(chars);
				this.deviceInput.onVersion(text);
				// Any pending sub-command is taken as answered: it is cleared, lastDataTime is
				// zeroed and the method returns.
				if (pendingSubCommand != -1) {
					pendingSubCommand = -1;
					lastDataTime = 0;
					return;
				}
			}
			break;
		case 19:
			if(deviceInput!=null){
				this.deviceInput.onConfig(data);
			}
			// Unlike the version case, the config reply clears a pending sub-command even with no
			// deviceInput.
			if (pendingSubCommand != -1) {
				pendingSubCommand = -1;
				lastDataTime = 0;
				return;
			}
			break;
		case 21:
			if (pendingSubCommand != -1) {
				pendingSubCommand = -1;
				lastDataTime = 0;
			}
			short b = data[0];
			if(deviceInput!=null){
				this.deviceInput.onBattery(b);
			}
			if (this.commandListener != null) {
				return;
			}
			break;
		case 23:
			if (pendingSubCommand != -1) {
				pendingSubCommand = -1;
				lastDataTime = 0;
			}
			long tim = CommandBuilder.toTimeMillis(data);
			break;
		case 24:
			if (pendingSubCommand != -1) {
				pendingSubCommand = -1;
				lastDataTime = 0;
			}
			break;
		case 25:
			if(deviceInput!=null){
				this.deviceInput.onRawSamples(data);
			}
			if (pendingSubCommand != -1) {
				pendingSubCommand = -1;
				lastDataTime = 0;
			}
			break;
		case 27:
			if(this.commandListener!=null){
				return;
			}
			break;
		case 29:
			if(deviceInput!=null){
				// A first value of 0 gives paced=1 and onFilterState(true), and any other value
				// gives false. The pending clear here happens only when deviceInput is set.
				int paced = data[0]==0?1:0;
				this.deviceInput.onFilterState(paced!=0);
				if (this.pendingSubCommand != -1) {
					pendingSubCommand = -1;
					lastDataTime = 0;
				}
			}
			break;
		case 31:
			// A first value of 0 ends the running command. The ECG time is zeroed, and
			// lastDataTime is zeroed if a sub-command is still pending or set to now otherwise.
			// The task waited on in sendCommand is stopped, and pendingCommand is cleared while
			// pendingSubCommand is kept.
			if(data[0] ==0){
				lastEcgTime = 0;
				if (this.pendingSubCommand != -1) {
					lastDataTime = 0;
				}else{
					lastDataTime = System.currentTimeMillis();
				}
				if (this.pendingTask != null) {
					this.pendingTask.stop();
				}
				this.pendingCommand = -1;
			}
			break;

		default:
			break;
		}

	}



	/***** -------onBytes------- ******************************************************/
	public abstract void sendBytes(byte[] data);

	public abstract boolean isReady();

	@Override
	public final void onBytes(byte[] buffer, int size) {
		// Bytes are parsed first, so frames reach onFrame before the raw chunk is forwarded; both
		// byte counters then add size, counting bytes rather than frames.
		this.frameParser.parse(buffer, size);
		if (this.byteListener != null) {
			this.byteListener.onBytes(buffer, size);
		}
		if (this.byteCounterSec != null) {
			this.byteCounterSec.addCount(size);
		}
		if (this.byteCounterMin != null) {
			this.byteCounterMin.addCount(size);
		}
	}

	/***** -------Command 单一任务------- ******************************************************/
	public final Handler handler = new ControlHandler(this);

	/**
	 * Returns false at once when isReady is false. Only one caller at a time holds the lock, so a
	 * second caller blocks until the first one's wait ends.
	 */
	private boolean sendCommand(final byte pCmdid, final byte pSubCmdid,
			final byte[] pBytes, long timeoutMs) {
		synchronized (lock) {
			if (!this.isReady()) {
				return false;
			}
			// After startAcc, CommandTask sets pendingSubCommand to 16, and every command is
			// refused except id 16 with sub-command -1, as stopAcc sends. For example,
			// requestVersion (18, 18) returns false until the pending sub-command is cleared.
			if (pendingSubCommand == 16) {
				// 加速度采集中，只接受停止加速度的指令
				if (pCmdid != 16
						|| pSubCmdid != -1) {
					return false;
				}
			}

			long startTime = System.currentTimeMillis();
			// The runner gets the CommandTask, the command id and the timeout. It is stored in
			// pendingTask so that a type 31 frame in onFrame can stop it.
			CommandRunner task = new CommandRunner(new CommandTask(
					this, pCmdid, pSubCmdid, pBytes), pCmdid, timeoutMs);
			pendingTask = task;

			// Busy-waits on the calling thread, and the do-while checks isDone at least once even
			// when timeoutMs is 0. A done task returns isFinished and a timeout returns false;
			// both paths clear pendingTask and cancel the runner.
			do {
				if (task.isDone()) {
					pendingTask = null;
					task.cancel();
					return task.isFinished();
				}
				// 检测超时
			} while (System.currentTimeMillis() - startTime <= timeoutMs);
			pendingTask = null;
			task.cancel();
			return false;
		}
	}

	/***** -------Command------- ******************************************************/
	public final boolean startEcg() {
		// Sub-command -1 means no reply type is awaited. requestFilterState sends the same id 29
		// with sub-command 29, which the type 29 reply clears.
		return sendCommand((byte) 29, (byte) -1,
				CommandBuilder.buildStartRequest(), commandTimeoutMs);
	}

	public final boolean stopEcg() {
		return sendCommand((byte) 29, (byte) -1,
				CommandBuilder.buildStopRequest(), commandTimeoutMs);
	}

	public final boolean requestFilterState() {
		return sendCommand((byte) 29, (byte) 29,
				CommandBuilder.buildFilterStateRequest(), commandTimeoutMs);
	}

	public final boolean requestVersion() {
		return sendCommand((byte) 18, (byte) 18,
				CommandBuilder.buildVersionRequest(), commandTimeoutMs);
	}

	public final boolean stopAcc() {
		return sendCommand((byte) 16, (byte) -1, 
				CommandBuilder.buildAccStopRequest(), commandTimeoutMs);
	}

	public final boolean startAcc() {
		return sendCommand((byte) 16,
				(byte) 16, CommandBuilder
						.buildAccStartRequest(), commandTimeoutMs);
	}

	public final boolean requestConfig() {
		return sendCommand((byte) 19, (byte) 19,
				CommandBuilder.buildConfigRequest(), commandTimeoutMs);
	}

	public final boolean queryStatus() {
		return sendCommand((byte) 26,
				(byte) 26, CommandBuilder
						.buildStatusRequest(), commandTimeoutMs);
	}

	/***** -------变量------- ******************************************************/
	long lastEcgTime = 0;
	long lastDataTime = 0;
	long lastAckTime = 0;
	/**
	 * A value of -1 in either id means nothing is pending. CommandTask sets them when a command is
	 * sent, and onFrame replies, reset, and ControlHandler codes 5 and 6 clear them.
	 */
	byte pendingCommand = -1;
	byte pendingSubCommand = -1;
	private float scale = 0;
	private PendingTask pendingTask = null;
	private boolean running = false;
	private Object lock = new Object();

}
