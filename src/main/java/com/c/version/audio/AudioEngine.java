/*
 * Joins microphone input, speaker output and a byte-stream codec into one two-way link. Recorded
 * PCM goes from AudioInput through DetectorFeed into the segmenter's ring buffer. A pump thread
 * drains recognised bit states from there into the PacketCodec, whose reader is the InputStream.
 * AudioOutput pulls 100-slot state frames from the same codec through StateFeed. The codec's sync
 * callbacks count activity under lock, and the pump thread turns those counts into onActive or
 * onIdle events. start must come before any data flows; stop halts both devices and closes the
 * codec.
 */
package com.c.version.audio;

import com.c.stream.PacketCodec;
import com.c.stream.SyncReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AO音轨转换帧数据引擎，输入与输出
 */
public final class AudioEngine {
    /**
     * 音频帧数据与字节流之间的编解码管道
     */
    PacketCodec pipe = new PacketCodec();
    /**
     * 声波反序列器
     */
    SegmentDetector segmenter;
    /**
     * 音频输入
     */
    private AudioInput input;
    /**
     * 音频输出
     */
    AudioOutput output;
    /**
     * 是否运行中
     */
    boolean running = false;

    /**活动事件监听*/
    Listener listener;

    /**上次活动时间*/
    long lastActiveTime = 0;
    /**活动事件计数*/
    int activityCount = 0;

    private long last = 0;
    /**
     * 数据流误码监听
     */
    SyncReader.SyncListener syncListener = new EngineCallback(this);

    /**
     * 线程同步互斥锁
     */
    Object lock = new Object();
    boolean pumpStarted = false;
    /**
     * 检测线程
     */
    private Thread thread;
    /**
     * 输入接口流数据接收器
     */
    private PcmSink detector = new DetectorFeed(this);
    /**
     * 转换线程
     */
    private Runnable pumpTask = new PumpTask(this);

    /**
     * 会话开始时间
     */
    long sessionStart = 0;

    private StateProvider stateProvider = new StateFeed(this);

    /**Audio属性配置*/
    private AudioConfig config;

    public AudioEngine() {
        // Replaces the codec created by the field initializer, so the listener has to be set on
        // this new instance, as the next line does.
        pipe = new PacketCodec();
        pipe.setListener(syncListener);//监听音频包传递
        // Device defaults are loaded first so the segmenter can be built with the configured input
        // polarity.
        config = AudioConfig.fromDevice();
        segmenter = new SegmentDetector(config.inputHigh);
        input = new AudioInput();
        output = new AudioOutput();
        input.setSink(detector);
        output.sourceProvider=stateProvider;

        // setConfig receives the engine's own config, so copyFrom copies it onto itself. The call
        // is what pushes the flags to the output and segmenter and turns on the right-channel
        // tone.
        setConfig(config);
    }

    /**
     * 设置高低电平识别
     *
     * @param outputHigh
     *            输出高电压
     * @param inputHigh
     *            输入高电压
     */
    public final void setFlags(boolean outputHigh, boolean inputHigh) {
        config.outputHigh = outputHigh;
        config.inputHigh = inputHigh;
        output.setHigh(outputHigh);
        // The segmenter is reset before its polarity changes so that samples collected under the
        // old polarity are dropped.
        this.segmenter.reset();
        this.segmenter.setHighLevel(config.inputHigh);
    }
    public final synchronized void setConfig(AudioConfig setting) {
        if(setting==null)return;
        this.config.copyFrom(setting);
        this.setFlags(config.outputHigh, config.inputHigh);
        output.enableTone();
    }

    /**
     * 获取当前引擎配置
     */
    public final AudioConfig getConfig() { return this.config;}

    /**
     * 设置监听接口
     *
     * @param listener
     *            设置音频引擎数据监听
     */
    public final void setListener(Listener listener) {
        last = System.currentTimeMillis();
        this.listener = listener;
    }

    /**
     * 获取数据流输入端
     */
    public final InputStream getInputStream() {
        return pipe.getReader();
    }

    /**
     * 获取数据流输出端
     */
    public final OutputStream getOutputStream() {
        return pipe.getWriter();
    }

    /**
     * 启动音频引擎
     */
    public final synchronized void start() {
        this.running = true;
        // Clearing sessionStart makes the pump thread open a fresh three-second activity window on
        // its next pass.
        this.activityCount = 0;
        this.sessionStart = 0;
        this.segmenter.reset();
        this.segmenter.setHighLevel(config.inputHigh);
        this.input.start();
        this.output.attach();

        // Only one pump thread is started. It clears pumpStarted itself once running goes false
        // and its loop ends.
        if (!pumpStarted) {
            pumpStarted = true;
            thread = new Thread(pumpTask, "YK-AudioIo-pcm2uart");
            thread.start();
        }

    }

    /**
     * 停止音频引擎
     */
    public final synchronized void stop() {
        this.running = false;
        this.sessionStart = 0;
        this.activityCount = 0;
        this.input.stop();
        this.output.detach();
        this.segmenter.reset();
        try {
            this.pipe.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**数据中断与链接状态监听*/
    public static interface Listener {
        public abstract void onIdle();

        public abstract void onActive();
    }

}
