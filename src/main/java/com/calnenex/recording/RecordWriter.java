/*
 * Writes a recording as a main file and, when trend output is enabled, a second trend file, each
 * through its own MedWriter. create must run before any other call. It builds each header from the
 * device id, start time, user id, slot types and extension bytes, creates the files, and performs
 * a first flush. writeSample routes each frame to whichever writers allow its id; flush adds index
 * entries; close flushes and closes the writers.
 */
package com.calnenex.recording;

import com.c.file.MedHeader;
import com.c.file.HeaderUtil;
import com.c.file.MedWriter;
import com.c.file.SlotBytes;

import java.io.IOException;
import java.util.LinkedList;

/**
 * 录制写.
 * 
 */
public final class RecordWriter {
    
    private byte[] deviceId;
    private long startTime;
    private long userId;
    private String fileName;
    private String basePath;
    private boolean flushRequested = false;
    private boolean trendEnabled = true;
    
    private MedWriter mainWriter;
    private MedWriter trendWriter;

    public final long getStartTime() {
        return startTime;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getMainName() {
        return mainWriter == null ? null : mainWriter.getPath();
    }

    public final String getTrendName() {
        return trendWriter == null ? null : trendWriter.getPath();
    }
    
    /** 开始录制 */
    public final void create(long startMillis, String basePath, String fileName,
            long userId, byte[] deviceId,
            LinkedList<SlotBytes> types, byte[] extensionBinary)
                    throws IOException, IllegalArgumentException {

        this.deviceId = deviceId;
        this.startTime = startMillis;
        this.userId = userId;
        this.fileName = fileName;
        this.basePath = basePath;
        
        // 主文件头
        MedHeader mainHeader = new MedHeader("MED".getBytes(), deviceId, startMillis, userId);
        // The main header declares every slot type passed in.
        for (SlotBytes type : types) {
            HeaderUtil.addTypeInfo(mainHeader, type);
        }
        HeaderUtil.setHeaderExtension(mainHeader, extensionBinary);
        mainWriter = new MedWriter(mainHeader);
        mainWriter.setPrefix("main");
        // The path is basePath and fileName joined directly, so basePath needs its own trailing
        // separator. For example, "dir/" plus "rec1" gives "dir/rec1_main".
        mainWriter.createFile(basePath + fileName + "_main");

        // 趋势文件头
        if (trendEnabled) {
            MedHeader trendHeader = new MedHeader("MED".getBytes(), deviceId, startMillis, userId);
            for (SlotBytes type : types) {
                // Only types with an id above 20 are declared in the trend header, so the trend
                // file is built from a subset of the main file's types.
                if (type.id > 20) {
                    HeaderUtil.addTypeInfo(trendHeader, type);
                }
            }
            HeaderUtil.setHeaderExtension(trendHeader, extensionBinary);
            trendWriter = new MedWriter(trendHeader);
            trendWriter.setPrefix("trend");
            trendWriter.createFile(basePath + fileName + "_trend");
        }
        
        // Writes a first index entry right after the files are created, carrying any request made
        // through requestFlush before create.
        flush();
    }
    
    /** 停止录制，并关闭文件 */
    public final void close() throws IOException {
        flushWriters();
        mainWriter.close();
        if (trendEnabled) {
            trendWriter.close();
        }
    }
    
    /** 录制文件总大小 */
    public final long getFileSize() {
        if (trendEnabled) {
            return mainWriter.getLength() + trendWriter.getLength();
        } else {
            return mainWriter.getLength();
        }
    }
    
    /** 刷新写入器 */
    public final void flush() throws IOException {
        flushWriters();
        // The requested flag set by requestFlush goes into the next index entries and is then
        // cleared, so only one flush carries it.
        mainWriter.appendIndexEntry(flushRequested);
        if (trendEnabled) {
            trendWriter.appendIndexEntry(flushRequested);
        }
        flushRequested = false;
    }
    
    private void flushWriters() throws IOException {
        mainWriter.flush();
        if (trendEnabled) {
            trendWriter.flush();
        }
    }
    
    /** 写入一个心电数据帧 */
    public final void writeSample(int id, byte[] data) throws IOException {
        // The id is narrowed to a byte before the check, so values above 127 wrap to negatives;
        // for example, 200 becomes -56.
        if (mainWriter.isIdAllowed((byte) id)) {
            mainWriter.writeData(data);
        }
        // A frame goes to both files when both writers allow its id.
        if (trendEnabled && trendWriter.isIdAllowed((byte) id)) {
            trendWriter.writeData(data);
        }
    }
    
    public final void requestFlush() {
        this.flushRequested = true;
    }
}
