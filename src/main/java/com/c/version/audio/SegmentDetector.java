/*
 * Turns recorded PCM into bit states by run-length analysis. Each drain call takes at most one new
 * batch from levelHistory and maps each sample's sign to a level according to the configured
 * polarity. It collects runs of equal level as Segments; zero samples count as silence, and a
 * stretch of them adds one to the next run. Runs of 2–3 samples yield one state and runs of 4–5
 * yield two, while runs outside 2–5 are skipped or repaired from their neighbours. Results queue
 * in pendingStates, guarded by its own monitor, and are handed out all at once.
 */
package com.c.version.audio;

import com.c.stream.LogWriter;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 输入端缓存数据帧分段、分析、识别与等待发送
 */
@SuppressWarnings("unused")
public final class SegmentDetector {
	/**输入音频的高低限特征*/
	LogWriter highDetector, lowDetector;
	/**高电压识别*/
	boolean highLevel;
	/**低电压识别*/
	boolean lowLevel;
	
	static final Boolean[] singleTrue={true}, doubleTrue={true,true},
			singleFalse={false}, doubleFalse={false,false};
	/**数据帧起始界定的最小分隔*/
	int minSegment = 2;
	/**单帧的最大分隔*/
	int maxShort = 3;
	int midSegment = 4;
	/**数据帧起始界定的最大分隔*/
	int maxSegment = 5;
	//缓存数据流的缓冲区
	RingBuffer levelHistory = new RingBuffer(200);
	//上次读取到的数据索引
	int readIndex = 0;
	//上次数据流最后时间戳
	long lastSeenTime = 0;
	
	RingBuffer otherHistory = new RingBuffer(200);
	int otherReadIndex = 0;
	long otherLastTime = 0;
	
	LinkedList<Boolean> pendingStates = new LinkedList<Boolean>();

	/**当前连续0-1帧的段*/
	private Segment seg;
	/**连续0-1帧预处理缓存*/
	private ArrayList<Segment> segments;
	/**跨批次累计的静音采样数*/
	int silent = 0;
	int queued = 0;
	/**音帧临时缓存区*/
	final short[] scratch; {
		scratch = new short[1200];
		seg = new Segment();
		segments = new ArrayList<Segment>();
	}
	
	boolean paused = false;
	
	SegmentDetector(boolean isInputHigh){
		setHighLevel(isInputHigh);
	}

	/**
	 * 从缓冲区读取PCM数据，进行分段分析解码
	 * @return 成功则为已识别音帧数组，否则为null
	 */
	public final boolean[] drain(){
		// first: check for new samples
		long newest = 0;
		// readIndex walks the ring in step with the writes. A slot is taken only when its write
		// sequence is not older than the last one read, so a null slot, or a stale one left from
		// the previous lap, waits until it is rewritten.
		TimedValue t = levelHistory.get(readIndex);
		if(t != null && t.timestamp >= lastSeenTime) {
			newest = t.timestamp;
			lastSeenTime = newest;
			readIndex += 1;
			if(readIndex >= levelHistory.getCapacity()) readIndex = 0;

			for(short pcm : (short[])t.value) {//16位PCM音频数据
				// With input high, negative samples give state false and positive samples give
				// true; setHighLevel swaps this.
				if(pcm < 0) {//当前数据为负数代表默认低电压一个序列波形的开始部分
					boolean stateIsLow = lowLevel;
					if(seg.state != stateIsLow) {
						// start new, save old length
						this.segments.add(new Segment(seg));
						seg.state = stateIsLow;
						seg.count = 1;
					} else seg.count += 1;
					if(silent > 0) { seg.count += 1; silent = 0; }
					continue;
				} else if(pcm > 0) {//当前数据为高电压代表默认高电压一个序列波形的开始部分
					boolean stateIsHigh = highLevel;
					if(seg.state != stateIsHigh) {
						// start new, save old length
						this.segments.add(new Segment(seg));
						seg.state = stateIsHigh;
						seg.count = 1;
					} else seg.count += 1;
					if(silent > 0) { seg.count += 1; silent = 0; }
					continue;
				}
				silent += 1;
			}
			
			final int size = this.segments.size();
			// At least three runs are needed because each run is judged together with the two that
			// follow it.
			if(size >= 3) {
				//音频帧识别算法
				//1、修正超出范围的中间段
				//2、拼帧
				for(int i = 0;i < size-2; i++) {
					Segment s0 = this.segments.get(i), s2 = this.segments.get(i+1), s4 = this.segments.get(i+2);
					boolean skip = false;
					// A first run outside 2–5 samples produces no states.
					if(isOutOfRange(s0.count)) skip = true;
					else {
						// A bad middle run between good ones is repaired. Between two runs of the
						// same state that differs from its own, it is set to 2 samples; for
						// example, 1×3, 0×7, 1×3 becomes 1×3, 0×2, 1×3. Otherwise it is added to
						// the shorter neighbour, or to the later one on a tie.
						if(isOutOfRange(s2.count) && !isOutOfRange(s4.count)) {
							if(s0.state == s4.state && s0.state != s2.state) {
								// 01[x]10 or 10[x]01
								s2.count = minSegment;
							} else if(s0.count < s4.count) {
								// [x]10
								s0.count += s2.count;
							} else {
								// [x]01
								s4.count += s2.count;
							}
						}
					}
					if(skip) continue;
					//合成某数据帧
					
					//判断起始帧、拼帧算法
					final Boolean[] synth;
					final int count = s0.count;
					final boolean state = s0.state;
					// Example: a run of 3 true samples adds one true, and a run of 5 adds two. A
					// count above 5, which repair can produce, adds nothing.
					if(count <= maxShort){
						synth = state ? singleTrue : singleFalse;
					}else if(count <= maxSegment){
						synth = state ? doubleTrue : doubleFalse;
					}else{
						synth = null;
					}
					final int spl = synth!=null?synth.length:0;
					
					if(synth != null) {
						synchronized(pendingStates) {
							for(int cc = 0; cc < spl; cc++) pendingStates.add(synth[cc]);
						}
					}
				}
				// The last two runs are kept for the next call because neither has yet been judged
				// as a first run with two successors.
				Segment last = this.segments.get(size - 2);
				Segment current = this.segments.get(size - 1);
				this.segments.clear();
				this.segments.add(last);
				this.segments.add(current);
			}
		}
		
		final boolean[] states;
		// All pending states are handed over at once and the queue is emptied. null means nothing
		// is pending, whether or not new samples arrived.
		synchronized(pendingStates) {
			if(pendingStates.isEmpty()){
				return null;
			}
			final int size = pendingStates.size();
			states = new boolean[size];
			for(int i = 0; i < size; i++) {
				states[i] = pendingStates.poll();
			}
		}
		return states;
	}
	
	public final void reset() {
		if(highDetector!=null)highDetector.flushAndClose();
		if(lowDetector!=null)lowDetector.flushAndClose();
		seg.reset();
		synchronized(pendingStates) { pendingStates.clear();}
		queued = 0;
		readIndex = 0;
		lastSeenTime = 0;
		// Clearing the ring and its read position drops every sample recorded before the reset.
		if(this.levelHistory!=null)this.levelHistory.clear();
		
		otherReadIndex = 0;
		otherLastTime = 0;
		if(this.otherHistory!=null)this.otherHistory.clear();
	}
	
	/**判断断片帧数是否超过标准规定*/
	private boolean isOutOfRange(int n) { return n < minSegment || n > maxSegment; }
	
	/**
	 * 设置高电频接口
	 * @param isInputHigh 输入是否高电压
	 */
	public final void setHighLevel(boolean isInputHigh){
		this.highLevel = isInputHigh;
		this.lowLevel = !isInputHigh;
	}

}
