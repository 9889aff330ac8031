// Stand-in for the yu voice library (not served): a recorder.
package com.yu.bundles.voice.record;

public interface RecordAPI {
    void startRecord(String path, RecordListener listener);

    void stopRecord();

    void cancelRecord();

    void release();
}
