/*
 * Runs UnuploadedRecordChecker on the test thread over three records of a fresh user and checks
 * which of them queryRecordsByUser still returns afterwards. The user is saved in UidProvider
 * before the run and cleared after it. The only record expected to remain is the one whose item
 * names a file that does not exist.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;

import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;
import com.calnenex.osdk.database.RecordDao;
import com.calnenex.osdk.io.UidProvider;
import com.pj.zd.base.HaiBaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = HaiBaoApplication.class)
public class UnuploadedRecordCheckerTest {

    @Test
    public void aBrokenInterruptedRecordLeavesTheLaterRecordsToTheCheck() {
        // A new user id on each run keeps records from other tests out of the query.
        String user = "user-" + System.nanoTime();
        UidProvider.getInstance().saveUser("n", "p", "t", user, "1");
        RecordDao dao = RecordDao.getInstance();
        // Three records, newest first by createRecordTime: two in the collect-start status and one
        // in the abnormal-data status. Only the middle one gets an item.
        dao.insertRecord(record(user, "20240103000000", Record.FILE_STATUS_COLLECT_START));
        Record noFile = dao.insertRecord(record(user, "20240102000000", Record.FILE_STATUS_COLLECT_START));
        RecordItem item = new RecordItem();
        item.recordId = noFile.id;
        item.fileName = "missing";
        // The item's file name points at nothing on disk, which is the broken case the test name
        // refers to.
        dao.insertRecordItem(item);
        dao.insertRecord(record(user, "20240101000000", Record.FILE_STATUS_ABNORMAL_DATA));

        new UnuploadedRecordChecker(UploadManager.getInstance()).run();
        // Cleared so the saved user does not carry into later tests.
        UidProvider.getInstance().clearUser();

        ArrayList<Record> left = dao.queryRecordsByUser(user);
        assertEquals(1, left.size());
        assertEquals(noFile.id, left.get(0).id);
    }

    private static Record record(String user, String time, int status) {
        Record record = new Record();
        record.uid = user;
        record.createRecordTime = time;
        record.fileUniqueId = "id-" + time;
        record.dataFileStatus = status;
        return record;
    }
}
