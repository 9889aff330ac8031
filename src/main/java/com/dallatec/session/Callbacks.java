/*
 * Groups the listener interfaces used by the session code. Several are empty markers, and two
 * define onValue with short and int parameters, so one class can implement both as overloads.
 */
package com.dallatec.session;

import com.c.file.ecg.Resettable;
import com.dallatec.protocol.DecodeListener;

public final class Callbacks {
    public interface ShortValueListener {
        void onValue(short value);
    }

    public interface FullListener extends Resettable {
    }

    public interface EmptyListener {
    }

    public interface ShortArrayListener extends DecodeListener {
        void onSamples(short[] samples);
    }

    public interface ThreeShortListener {
        void onTrend(short x, short y, short z);
    }

    public interface IntValueListener {
        void onValue(int value);
    }

    public interface IntCodeListener {
        void onCode(int code);
    }

    public interface IntSetListener {
        void onRate(int value);
    }

    public interface MarkerListener {
    }

    public interface SignalListener {
    }

    public interface StatusListener {
    }

    public interface FloatValueListener extends ThreeShortListener {
        void onMagnitude(float value);
    }

    /**
     * Combined interface that EcgCollector implements and AbstractEcgCollector stores, covering
     * sample arrays, three-axis trends, short and int values, and reset.
     */
    public interface CollectListener extends ShortArrayListener, ThreeShortListener, ShortValueListener, IntValueListener, Resettable {
    }
}
