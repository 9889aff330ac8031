// Stand-in for the audio-jack ECG collector: plugged into the headset jack, it sends ECG frames to the microphone input in the audio modem's line code.
package com.dallatec.host;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Frames are {@code FF b1 b2 sum}: an ECG sample {@code u = value + 2048} as {@code b1 = u >> 7 & 0x1F},
 * {@code b2 = u & 0x7F}, sum the byte sum of b1 and b2. Each byte goes out as a start bit 0, eight data bits
 * (lowest first) and a stop bit 1; a bit is a pair of line states, 1 = (low, high) and 0 = (high, low); a state is
 * two PCM samples at 44100 Hz, high positive and low negative. Ten 1 bits lead each frame;
 * between frames the line is silent.
 */
public final class AudioJackEcgDevice implements ShadowAudioRecord.AudioRecordSource {
    public static final int PCM_RATE = 44100;
    public final int sampleRate = 200;
    public final int heartRate = 72;

    private short[] pending = new short[0];
    private int pendingPos = 0;
    private long written = 0;
    private long frames = 0;
    private long startTime = 0;

    /** sets itself as the microphone input and reports the headset (with microphone) plugged in */
    public void plugIn(Context context) {
        ShadowAudioRecord.setSource(this);
        context.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG")
                .putExtra("name", "ECG").putExtra("state", 1).putExtra("microphone", 1));
    }

    /** the synthetic heartbeat: a narrow R wave and a broad T wave, in ADC units around zero */
    public int sampleAt(long n) {
        double t = (double) (n % (sampleRate * 60 / heartRate)) / sampleRate;
        return (int) Math.round(900 * Math.exp(-Math.pow((t - 0.2) / 0.012, 2))
                + 200 * Math.exp(-Math.pow((t - 0.45) / 0.05, 2)));
    }

    static short[] pcm(boolean[] states, int count) {
        short[] out = new short[count * 2];
        for (int i = 0; i < count; i++) {
            out[2 * i] = out[2 * i + 1] = (short) (states[i] ? 8000 : -8000);
        }
        return out;
    }

    /** the line states of one frame, after its lead of ten 1 bits */
    static boolean[] frameStates(int value) {
        int u = value + 2048;
        int b1 = (u >> 7) & 0x1F, b2 = u & 0x7F;
        int[] bytes = {0xFF, b1, b2, (b1 + b2) & 0xFF};
        boolean[] states = new boolean[20 + bytes.length * 20];
        for (int i = 0; i < 20; i += 2) {
            states[i + 1] = true;
        }
        for (int k = 0; k < bytes.length; k++) {
            int bits = 0x200 | bytes[k] << 1; // start 0, data lowest first, stop 1
            for (int b = 0; b < 10; b++) {
                boolean one = (bits >> b & 1) == 1;
                states[20 + k * 20 + b * 2] = !one;
                states[20 + k * 20 + b * 2 + 1] = one;
            }
        }
        return states;
    }

    private short next() {
        if (pendingPos >= pending.length && written >= frames * PCM_RATE / sampleRate) {
            boolean[] states = frameStates(sampleAt(frames++));
            pending = pcm(states, states.length);
            pendingPos = 0;
        }
        written++;
        return pendingPos < pending.length ? pending[pendingPos++] : 0;
    }

    /** the microphone: blocks until the requested samples have played out in real time */
    @Override
    public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long due = startTime + (written + size) * 1000 / PCM_RATE;
        try {
            Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            return 0;
        }
        for (int i = 0; i < size; i++) {
            buffer[offset + i] = next();
        }
        return size;
    }

    /** The earpiece: plays the app's output in real time (test {@code @Config(shadows = Earpiece.class)}). */
    @Implements(AudioTrack.class)
    public static class Earpiece extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean isBlocking) {
            try {
                Thread.sleep(size / 2 * 1000L / PCM_RATE);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    }
}
