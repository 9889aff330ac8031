/*
 * Runs RecordDao against the app database under Robolectric. The tests insert, update and delete
 * records and their items and check what queryRecordsByUser returns. Each test uses a user id made
 * from System.nanoTime, so rows left by other tests stay out of the queries. insertRecord returns
 * a Record carrying the id that items are linked by.
 */
package com.calnenex.osdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;
import com.pj.zd.base.HaiBaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = HaiBaoApplication.class)
public class RecordDaoTest {

    @Test
    public void recordsAndTheirItemsAreStoredQueriedAndDeleted() {
        RecordDao dao = RecordDao.getInstance();
        String user = "user-" + System.nanoTime();
        Record pending = dao.insertRecord(record(user, "20240102030405"));
        Record uploaded = dao.insertRecord(record(user, "20240102040000"));
        // Marking one record upload-success is expected to keep it out of queryRecordsByUser,
        // which the size of 1 below checks.
        uploaded.dataFileStatus = Record.FILE_STATUS_UPLOAD_SUCCESS;
        dao.updateRecord(uploaded);
        RecordItem item = new RecordItem();
        item.recordId = pending.id;
        item.fileName = "03-04-05-a";
        item.fileNum = 0;
        dao.insertRecordItem(item);
        pending.duration = "42";
        // The record is updated after its item was inserted; the duration is read back below, and
        // the item must still be found.
        dao.updateRecord(pending);

        ArrayList<Record> toUpload = dao.queryRecordsByUser(user);
        assertEquals(1, toUpload.size());
        Record found = toUpload.get(0);
        assertEquals(pending.id, found.id);
        assertEquals("42", found.duration);
        // fileName is never set by the test; it is expected to be the date part of
        // createRecordTime, a dash and fileUniqueId, here 20240102-id-20240102030405.
        assertEquals("20240102-" + pending.fileUniqueId, found.fileName);
        assertEquals("03-04-05-a", found.recordItems.get(0).fileName);

        // Deleting a record must also delete its items, which queryRecordItems checks.
        dao.deleteRecord(pending.id);
        assertTrue(dao.queryRecordsByUser(user).isEmpty());
        assertTrue(dao.queryRecordItems(pending.id).isEmpty());
    }

    @Test
    public void aRecordFromTheServerIsStoredAsSuch() {
        RecordDao dao = RecordDao.getInstance();
        Record record = record("user-" + System.nanoTime(), "20240103000000");
        record.isFromServer = true;
        dao.insertRecord(record);
        // The flag must come back unchanged from the database.
        assertTrue(dao.queryRecordsByUser(record.uid).get(0).isFromServer);
    }

    private static Record record(String user, String time) {
        Record record = new Record();
        record.uid = user;
        record.createRecordTime = time;
        record.fileUniqueId = "id-" + time;
        return record;
    }
}
