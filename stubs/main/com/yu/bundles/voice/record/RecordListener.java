// Stand-in for the yu voice library (not served): the recorder's callbacks.
package com.yu.bundles.voice.record;

public interface RecordListener {
    void onStart();

    void onFinishRecord(long duration, String path);

    void onAmplitudeChanged(int amplitude);

    void onCancel();

    void onRecordBytes(byte[] bytes, int offset, int length);

    void onError(Exception e);
}
