/*
 * Plays a stereo 44100 Hz stream whose left channel encodes bit states and whose right channel can
 * carry a continuous tone. attach builds four short waveform tables once, then opens an AudioTrack
 * and starts the OutputTask writer thread. That thread fills sampleBuffer from the tables
 * according to slot states fetched from sourceProvider. detach only sets a flag; the writer thread
 * then releases the track itself. The fields are package-visible because OutputTask reads and
 * writes them directly.
 */
package com.c.version.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**输出处理
 */
@SuppressWarnings("unused")
public final class AudioOutput {
    /**
     * 输入源状态提供者
     */
    StateProvider sourceProvider;
    /**
     * PCM导出器
     */
    AudioTrack track;
    /**
     * 运作线程
     */
    Thread thread;
    final int sampleRate = 44100;
    int toneCycle = 21000;// 右声道波形频率(Hz)
    int bufferIndex = 0;
    private final int toneHz = 613;// 左声道波形频率(Hz)
    short[] bufferA, bufferC, bufferB, bufferD, sampleBuffer;
    int phaseSample = 0;
    /**
     * Each frame from sourceProvider fills this many slot states, and sampleBuffer is sized for
     * this many slots of 34 samples.
     */
    final int channelSlots = 100;// 声波数据帧的通道数

    private boolean initialized = false;
    boolean threadStarted = false;
    boolean detached=true;
    /** 是否混入一个输出音到右声道 */
    boolean toneEnabled = false;// 是否混音？
    /** 接口高低电压输出，true出高 */
    boolean highFlag = false;

    /** 输出/播放音轨时间戳 */
    long lastTime = 0;

    Runnable writerTask = new OutputTask(this);

    /**安静*/
    boolean off = false;
    /**蜂鸣*/
    boolean on = true;
    /**无音*/
    boolean[] slotDefaults = new boolean[] { off, off, on };
    boolean[] slotStates = new boolean[channelSlots];

    /** 可用的音频帧通道识别模式 */
    static enum ToneMode {
        SINGLE, DOUBLE
    }

    /** 绑定各类音频资源 */
    public final synchronized void attach() {
        this.lastTime = System.currentTimeMillis();
        // -----init bytes
        if (!initialized) {
            // Each table holds 34 samples. At 613 Hz and 44100 Hz one cycle is about 71.9 samples,
            // so bufferA and bufferB span about 0.47 of a cycle, and the double-frequency bufferC
            // and bufferD span about 0.94.
            int waveSamples = Math.round(17);// 每个波形缓存的采样数
            waveSamples *= 2;
            bufferA = new short[waveSamples];
            bufferC = new short[waveSamples];
            bufferB = new short[waveSamples];
            bufferD = new short[waveSamples];
            double sampleRate = this.sampleRate;
            for (int i = 0; i < waveSamples; i++) {
                double step = Math.sin(2 * Math.PI * i * toneHz / sampleRate);
                bufferA[i] = (short) clamp(32767 * step);
                step = Math.sin(2 * 2 * Math.PI * i * toneHz / sampleRate);
                bufferC[i] = (short) clamp(32767 * step);
                // bufferB continues the same sine from sample 34, so it picks up exactly where
                // bufferA ends.
                step = Math.sin(2 * Math.PI * (waveSamples + i) * toneHz / sampleRate);
                bufferB[i] = (short) clamp(32767 * step);
                // bufferD starts at sample 17 of the doubled sine, half a table later than
                // bufferC.
                step = Math.sin(2 * 2 * Math.PI * (waveSamples / 2 + i) * toneHz
                        / sampleRate);
                bufferD[i] = (short) clamp(32767 * step);
            }
            initialized = true;
        }
        // -----init bytes

        if (!detached) {
            return;
        }
        this.detached = false;
        int bufferLength = Math.round(17);// 每个波形缓存的采样数
        bufferLength *= 2;
        // 34 samples times 100 slots gives 3400 shorts. That is 1700 interleaved stereo frames,
        // written with one track.write per pass.
        bufferLength *= channelSlots;
        sampleBuffer = new short[bufferLength];
        // 初始化音频轨道
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 44100, AudioTrack.MODE_STREAM);

        float maxvolume = AudioTrack.getMaxVolume();
        float volumeScale = 0.93333334f;
        float volume = volumeScale * maxvolume;
        track.setStereoVolume(volume, volume);// 设置当前音量大小
        track.play();// 启动播放

        if (!threadStarted) {
            thread = new Thread(writerTask, "YK-IOoutput");
            thread.start();
        }

    }

    /** 启用混音，将输出波形叠加至右通道 */
    public final void enableTone() {
        this.toneEnabled = true;
    }

    /**
     * 设置输出端高低电压
     *
     * @param high 是否高电压
     */
    public final void setHigh(boolean high) {
        this.highFlag = high;
    }

    /** 分离音频资源，停止音频输出并释放相关在内存以及非内存型资源 */
    public final synchronized void detach() {
        detached = true;
    }

    /**
     * Values with magnitude below 32786 pass through unchanged; larger magnitudes are cut to that
     * bound.
     */
    static double clamp(double scale) {
        if (scale < 0) {
            if (scale <= -32786) {
                return -32786;
            }
        } else {
            if (scale >= 32786) {
                return 32786;
            }
        }
        return scale;
    }

}
