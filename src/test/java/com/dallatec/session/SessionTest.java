/*
 * Checks that a BufferReadThread started twice calls readOnce from one thread only. It also checks
 * that saving a RecordingSession's current writer adds a segment to the FileInfo with the writer's
 * byte size and a start time equal to the info's end time.
 */
package com.dallatec.session;

import static org.junit.Assert.assertEquals;

import com.c.file.FileInfo;
import com.calnenex.recording.RecordWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starting a reader that already runs keeps its one reading thread. */
    @Test
    public void secondStartKeepsOneReader() throws Exception {
        // A concurrent set is filled from the reader thread and read by the test; it counts each
        // distinct thread once, however often readOnce runs.
        Set<Thread> readers = ConcurrentHashMap.newKeySet();
        BufferReadThread reader = new BufferReadThread() {
            @Override
            public void readOnce() {
                readers.add(Thread.currentThread());
            }
        };
        reader.setDataSource(new DataRing());
        reader.startThread();
        reader.startThread();
        // Gives the reader time to call readOnce; with no call the set would be empty and the
        // count of one would fail.
        Thread.sleep(200);
        reader.stopRunning();
        assertEquals(1, readers.size());
    }

    /** A saved segment's summary gives the files' size in bytes and the writer's start time. */
    @Test
    public void segmentSummaryHoldsSizeAndStart() throws Exception {
        RecordingSession session = new RecordingSession();
        FileInfo info = new FileInfo(1, folder.getRoot().getPath());
        session.start(info);
        RecordWriter writer = session.currentLog;
        // Read before saveLog, so the segment is compared with the size the writer had when it was
        // saved.
        long size = writer.getFileSize();
        session.saveLog(writer);
        SegmentInfo segment = info.channels.get(0);
        assertEquals(size, segment.byteCount);
        assertEquals(info.endTime, segment.startTime);
    }
}
