/*
 * Records mono 16-bit PCM at 44100 Hz from the default audio source and pushes each batch it reads
 * to the configured PcmSink, on a background thread run by InputTask. start creates and starts a
 * recorder only when none is recording. stop only sets a flag; the read loop sees it, then
 * releases the recorder and drops the buffer.
 */
package com.c.version.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**输入处理
 */
public final class AudioInput {
    /** PCM音频录制实例*/
    AudioRecord recorder;
    /** audio sampled*/
    short[] buffer;
    /** 运作线程*/
    private Thread thread;
    private boolean recording = false;
    boolean threadAlive = false, stopped = true;

    private long reservedTimeA = 0, reservedTimeB = 0;
    long startTime = 0, lastReadTime = 0;

    PcmSink sink;


    private Runnable task = new InputTask(this);

    /**设置数据流入口，输入设备读取到的数据通过该入口流入应用数据区域*/
    public final void setSink(PcmSink sink) {
        this.sink = sink;
    }

    /** 开启AudioIo输入线程 */
    public final synchronized void start() {
        // A repeated start while not stopped is ignored.
        if (this.stopped == false) {
            return;
        }
        this.stopped = false;
        if (!recording) {
            // getMinBufferSize returns a byte count. The same number is used as the recorder's
            // buffer size and as the length of the short array.
            int samples = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, samples);
            buffer = new short[samples];
            recorder.startRecording();
            recording = true;
        }
        if (!threadAlive) {
            thread = new Thread(task, "YK-IOinput");
            thread.start();
        }

    }

    /**
     * 关闭AudioIO输入线程。线程已在工作状态将会立即结束并释放相关内存以及非内存型资源
     */
    public final synchronized void stop() {
        this.stopped = true;
    }

    /**
     * Runs on the input thread after its loop exits. Because recording is then false, the next
     * start builds a new recorder.
     */
    final synchronized void release() {
        recorder.release();
        recorder = null;
        buffer = null;
        this.recording = false;
    }


}
