/*
 * Receives RecordingSession file and record events and the recorder's write errors.
 */
package com.dallatec.session;

import com.c.file.FileInfo;

public interface RecordingListener {
    void onSegment(SegmentInfo file);

    void onSegmentSaved(SegmentInfo file);

    void onRecordStart(FileInfo record);

    void onRecordEnd(FileInfo record);

    void onError(Exception e);
}
