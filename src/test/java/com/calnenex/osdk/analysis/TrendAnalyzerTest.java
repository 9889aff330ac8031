/*
 * Writes a trend file with the MED writer classes and checks what TrendAnalyzer computes from it.
 * The header declares one slot type (id 23, sample 4). Each of the 600 seconds gets a flush, an
 * index entry and one params packet, except that the seconds of the third minute get a single byte
 * instead of a packet. The Record's createRecordTime, the item's file name and the base path given
 * to the analyzer match the path the file was written to, root/rec/f_trend.
 */
package com.calnenex.osdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.c.file.HeaderUtil;
import com.c.file.MedHeader;
import com.c.file.MedWriter;
import com.c.file.SlotBytes;
import com.c.file.ecg.DeviceData;
import com.c.file.ecg.ParamsWriter;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrendAnalyzerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A ten-minute trend file at 500 Hz, a beat a second; none in the third minute, uneven RR after it. */
    @Test
    public void analysesATenMinuteRecordWithAMinuteWithoutBeats() throws Exception {
        MedHeader header = new MedHeader("MED".getBytes(), new byte[12], 0, 0);
        SlotBytes type = new SlotBytes();
        type.id = 23;
        type.sample = 4;
        HeaderUtil.addTypeInfo(header, type);
        MedWriter writer = new MedWriter(header);
        new File(folder.getRoot(), "rec").mkdir();
        writer.createFile(folder.getRoot() + "/rec/f_trend");
        ParamsWriter params = new ParamsWriter();
        for (int s = 0; s < 600; s++) {
            // Each packet follows its own flush and index entry; the flush and entry after the
            // loop end the last one.
            writer.flush();
            writer.appendIndexEntry(false);
            DeviceData beat = new DeviceData();
            // packageNum counts samples at 500 per second, so second s starts at sample s*500: for
            // example, 30000 at the start of the second minute.
            beat.packageNum = s * 500;
            // RR is 1000 ms for the first three minutes and then alternates between 800 and 1200
            // ms, which is 1000 ms on average but uneven from beat to beat.
            beat.rrInterval = (short) (s < 180 ? 1000 : s % 2 == 0 ? 800 : 1200);
            params.writeParams(beat);
            // s / 60 == 2 holds for s = 120 to 179, the third minute, so those seconds carry one
            // byte instead of a packet and the minute has no beats.
            writer.writeData(s / 60 == 2 ? new byte[1] : params.toPacket());
        }
        writer.flush();
        writer.appendIndexEntry(false);
        writer.close();
        Record record = new Record();
        record.createRecordTime = "rec";
        record.duration = "600";
        RecordItem item = new RecordItem();
        item.fileName = "f";
        record.recordItems.add(item);

        TrendAnalyzer analyzer = new TrendAnalyzer(record, folder.getRoot() + "/");
        // every minute counted, the beats of ten minutes or more taken as they are
        assertEquals(10, analyzer.heartRates.size());
        assertEquals(55, analyzer.averageHeartRate());
        // the uneven beats after the empty minute are seen
        assertTrue(analyzer.arrhythmiaPercents()[1] > 50);
    }
}
