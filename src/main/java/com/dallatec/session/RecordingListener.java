package com.dallatec.session;

import com.c.file.FileInfo;

public interface RecordListener2 {
    void onSegment(SegmentInfo file);

    void onSegmentSaved(SegmentInfo file);

    void onRecordStart(FileInfo record);

    void onRecordEnd(FileInfo record);

    void onError(Exception e);
}
