/*
 * Summarizes one recording file for listeners; fileNames starts as an empty list ready to append
 * to.
 */
package com.dallatec.session;

import java.util.ArrayList;

public final class SegmentInfo {
    public long byteCount;
    public ArrayList<String> fileNames;
    public String filePath;
    public long sessionIndex;
    public long segmentIndex;

    public long startTime;

    public SegmentInfo() {
        this.fileNames = new ArrayList<String>();
    }
}
