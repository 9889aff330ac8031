package com.dallatec.session;

import com.c.file.ecg.Resettable;
import com.dallatec.protocol.DecodeListener;

public final class Callbacks {
    public interface ShortValueListener {
        void onShortValue(short value);
    }

    public interface FullListener extends Resettable {
    }

    public interface EmptyListener {
    }

    public interface ShortArrayListener extends DecodeListener {
        void onShortArray(short[] samples);
    }

    public interface ThreeShortListener {
        void onThreeShort(short x, short y, short z);
    }

    public interface IntValueListener {
        void onIntValue(int value);
    }

    public interface IntCodeListener {
        void onIntCode(int code);
    }

    public interface IntSetListener {
        void onIntSet(int value);
    }

    public interface MarkerListener {
    }

    public interface SignalListener {
    }

    public interface NoticeListener {
    }

    public interface FloatValueListener extends ThreeShortListener {
        void onFloatValue(float value);
    }

    public interface CollectListener extends ShortArrayListener, ThreeShortListener, ShortValueListener, IntValueListener, Resettable {
    }
}
