/*
 * Data-access singleton that maps Record and RecordItem beans to the ecgRecord and ecgRecordItem
 * tables through one Database instance. Records are written field by field into ContentValues and
 * read back row by row from cursors, and each record read also gets its items from a second query
 * keyed on its _id. A file name is rebuilt from createRecordTime and fileUniqueId on insert,
 * update and read rather than stored. Most record methods are synchronized on the instance, while
 * the item insert and item query are not.
 */
package com.calnenex.osdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenex.osdk.EcgOpenApiCore;
import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;
import com.calnenex.osdk.io.DateFormatter;

import java.util.ArrayList;

//数据表增删查
public class RecordDao {

	private Database database = null;

	private static RecordDao mInstance = null;

	private RecordDao(Context context) {
		database = new Database(context);
	}

	/**
	 * Builds the single instance lazily on first call, taking its context from EcgOpenApiCore's
	 * instance at that moment; the null check is repeated inside the lock so two racing callers
	 * create only one instance.
	 */
	public static RecordDao getInstance() {
		if (mInstance == null) {
			synchronized (RecordDao.class) {
				if (mInstance == null) {
					mInstance = new RecordDao(EcgOpenApiCore.getInstance().getContext());
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns the same record with id and fileName filled in, or null when the insert fails, which
	 * SQLiteDatabase.insert signals with -1. The row id is cast to int before being stored as text
	 * in record.id.
	 */
	public final synchronized Record insertRecord(Record record) {
		ContentValues value = new ContentValues();
		value.put("deviceId", record.deviceId);
		value.put("createRecordTime", record.createRecordTime);
		value.put("duration", record.duration);
		value.put("userId", record.uid);
		value.put("size", record.size);
		value.put("sendTime", record.sendTime);
		value.put("sendRepaly", record.sendRepaly);
		value.put("fileUniqueId", record.fileUniqueId);
		value.put("averageHeartRate", record.averageHeartRate);
		value.put("normalRange", record.normalRange);
		value.put("suspectedRisk", record.suspectedRisk);
		value.put("uploadTime", record.uploadTime);
		value.put("dataUrl", record.dataUrl);
		value.put("dataFileStatus", record.dataFileStatus);
		value.put("md5", record.md5);
		value.put("serverFileId", record.serverFileId);
		value.put("diagnoseId", record.diagnoseId);
		// Written as 0 for true and 1 for false; both read methods map 0 back to true.
		value.put("isFromServer", record.isFromServer ? 0 : 1);
		int id = (int) database.insert("ecgRecord", value);
		
		if (id == -1) {
			return null;
		}
		record.id = String.valueOf(id);
		// Not a column: formatted createRecordTime, a hyphen, then fileUniqueId, the same
		// expression rebuilt by every method here that returns a Record.
		record.fileName = DateFormatter.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
		return record;
	}

	/**
	 * Stores one item linked to its record by recordId; the new row id and any failure result are
	 * discarded.
	 */
	public final void insertRecordItem(RecordItem recordItem) {
		ContentValues value = new ContentValues();
		value.put("recordId", recordItem.recordId);
		value.put("fileName", recordItem.fileName);
		value.put("fileTime", recordItem.fileTime);
		value.put("fileNum", recordItem.fileNum);
		database.insert("ecgRecordItem", value);
	}

	/**
	 * Returns the record's items sorted by their integer fileNum, or an empty list when none
	 * match; the cursor is closed before returning.
	 */
	public final ArrayList<RecordItem> queryRecordItems(String recordId) {
		ArrayList<RecordItem> list = new ArrayList<RecordItem>();
		String sql = "select * from ecgRecordItem where recordId = ? order by fileNum asc";
		Cursor cursor = database.query(sql, new String[] { String.valueOf(recordId) });
		while (cursor.moveToNext()) {
			RecordItem record = new RecordItem();
			record.id = cursor.getInt(cursor.getColumnIndex("_id")) + "";
			record.recordId = cursor.getString(cursor.getColumnIndex("recordId"));
			record.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			record.fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
			record.fileNum = cursor.getInt(cursor.getColumnIndex("fileNum"));
			list.add(record);
		}
		cursor.close();
		return list;
	}

	/**
	 * Updates the row whose _id equals record.id. Text fields equal to the empty string are left
	 * out so their stored values stay as they are, while a null field passes the check and is
	 * written. dataFileStatus and isFromServer are always written.
	 */
	public final synchronized void updateRecord(Record record) {
		ContentValues value = new ContentValues();
		if (!"".equals(record.deviceId)) {
			value.put("deviceId", record.deviceId);
		}
		if (!"".equals(record.createRecordTime)) {
			value.put("createRecordTime", record.createRecordTime);
		}
		if (!"".equals(record.duration)) {
			value.put("duration", record.duration);
		}
		if (!"".equals(record.uid)) {
			value.put("userId", record.uid);
		}
		if (!"".equals(record.size)) {
			value.put("size", record.size);
		}
		if (!"".equals(record.sendTime)) {
			value.put("sendTime", record.sendTime);
		}
		if (!"".equals(record.sendRepaly)) {
			value.put("sendRepaly", record.sendRepaly);
		}

		if (!"".equals(record.fileUniqueId)) {
			value.put("fileUniqueId", record.fileUniqueId);
		}
		if (!"".equals(record.averageHeartRate)) {
			value.put("averageHeartRate", record.averageHeartRate);
		}
		if (!"".equals(record.normalRange)) {
			value.put("normalRange", record.normalRange);
		}

		if (!"".equals(record.suspectedRisk)) {
			value.put("suspectedRisk", record.suspectedRisk);
		}
		if (!"".equals(record.uploadTime)) {
			value.put("uploadTime", record.uploadTime);
		}
		if (!"".equals(record.dataUrl)) {
			value.put("dataUrl", record.dataUrl);
		}
		if (!"".equals(record.md5)) {
			value.put("md5", record.md5);
		}
		if (!"".equals(record.serverFileId)) {
			value.put("serverFileId", record.serverFileId);
		}
		if (!"".equals(record.diagnoseId)) {
			value.put("diagnoseId", record.diagnoseId);
		}
		// isFromServer is stored inverted: 0 means true
		if (record.isFromServer) {
			value.put("isFromServer", 0);
		} else {
			value.put("isFromServer", 1);
		}
		value.put("dataFileStatus", record.dataFileStatus);

		// Refreshes fileName on the passed bean only; no column holds it.
		record.fileName = DateFormatter.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
		database.update("ecgRecord", value, "_id=? ", new String[] { record.id });
	}

	/**
	 * Returns one user's records newest first, skipping rows whose dataFileStatus is 41, each with
	 * its items attached. createRecordTime is a text column, so the ordering compares strings, and
	 * it follows time order only if the stored format sorts that way.
	 */
	public final synchronized ArrayList<Record> queryRecordsByUser(String userId) {
		ArrayList<Record> list = new ArrayList<Record>();
		String sql = "select * from ecgRecord where userId = ?"
				+ " and dataFileStatus != '41' order by createRecordTime desc";
		Cursor cursor = database.query(sql, new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			Record record = new Record();
			record.id = cursor.getInt(cursor.getColumnIndex("_id")) + "";
			record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
			record.createRecordTime = cursor.getString(cursor.getColumnIndex("createRecordTime"));
			record.duration = cursor.getString(cursor.getColumnIndex("duration"));
			record.uid = cursor.getString(cursor.getColumnIndex("userId"));
			record.size = cursor.getString(cursor.getColumnIndex("size"));
			record.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
			record.sendRepaly = cursor.getString(cursor.getColumnIndex("sendRepaly"));

			record.fileUniqueId = cursor.getString(cursor.getColumnIndex("fileUniqueId"));
			record.averageHeartRate = cursor.getString(cursor.getColumnIndex("averageHeartRate"));
			record.normalRange = cursor.getString(cursor.getColumnIndex("normalRange"));
			record.suspectedRisk = cursor.getString(cursor.getColumnIndex("suspectedRisk"));
			record.uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
			record.dataUrl = cursor.getString(cursor.getColumnIndex("dataUrl"));
			record.dataFileStatus = cursor.getInt(cursor.getColumnIndex("dataFileStatus"));

			record.md5 = cursor.getString(cursor.getColumnIndex("md5"));
			record.serverFileId = cursor.getString(cursor.getColumnIndex("serverFileId"));
			record.diagnoseId = cursor.getString(cursor.getColumnIndex("diagnoseId"));

			// 0 becomes true and any other value false, the inverse of how insertRecord stores it.
			int isFromServer = cursor.getInt(cursor.getColumnIndex("isFromServer"));
			if (isFromServer == 0) {
				record.isFromServer = true;
			} else {
				record.isFromServer = false;
			}

			record.fileName = DateFormatter.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
			// One extra query per record loads its items while this cursor is still open.
			record.recordItems = queryRecordItems(record.id);
			list.add(record);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns every record regardless of user or dataFileStatus, oldest first by the text order of
	 * createRecordTime.
	 */
	public final synchronized ArrayList<Record> queryAllRecords() {
		return queryRecords("asc");
	}

	/**
	 * sort is concatenated into the statement, so it must be an SQL ordering keyword such as "asc"
	 * or "desc". Java locks are reentrant, so entry from queryAllRecords, which already holds this
	 * lock, does not block.
	 */
	private synchronized ArrayList<Record> queryRecords(String sort) {
		ArrayList<Record> list = new ArrayList<Record>();
		String sql = "select * from ecgRecord order by createRecordTime " + sort + ";";
		Cursor cursor = database.query(sql);
		while (cursor.moveToNext()) {
			Record record = new Record();
			record.id = cursor.getInt(cursor.getColumnIndex("_id")) + "";
			record.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
			record.createRecordTime = cursor.getString(cursor.getColumnIndex("createRecordTime"));
			record.duration = cursor.getString(cursor.getColumnIndex("duration"));
			record.uid = cursor.getString(cursor.getColumnIndex("userId"));
			record.size = cursor.getString(cursor.getColumnIndex("size"));
			record.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
			record.sendRepaly = cursor.getString(cursor.getColumnIndex("sendRepaly"));

			record.fileUniqueId = cursor.getString(cursor.getColumnIndex("fileUniqueId"));
			record.averageHeartRate = cursor.getString(cursor.getColumnIndex("averageHeartRate"));
			record.normalRange = cursor.getString(cursor.getColumnIndex("normalRange"));

			record.suspectedRisk = cursor.getString(cursor.getColumnIndex("suspectedRisk"));
			record.uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
			record.dataUrl = cursor.getString(cursor.getColumnIndex("dataUrl"));
			record.dataFileStatus = cursor.getInt(cursor.getColumnIndex("dataFileStatus"));
			record.md5 = cursor.getString(cursor.getColumnIndex("md5"));
			record.serverFileId = cursor.getString(cursor.getColumnIndex("serverFileId"));
			record.diagnoseId = cursor.getString(cursor.getColumnIndex("diagnoseId"));

			int isFromServer = cursor.getInt(cursor.getColumnIndex("isFromServer"));
			if (isFromServer == 0) {
				record.isFromServer = true;
			} else {
				record.isFromServer = false;
			}

			record.fileName = DateFormatter.formatTime(record.createRecordTime, 2) + "-" + record.fileUniqueId;
			record.recordItems = queryRecordItems(record.id);
			list.add(record);
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes the record row, then every item whose recordId equals the same id; an id with no
	 * rows removes nothing.
	 */
	public final synchronized void deleteRecord(String id) {
		database.delete("ecgRecord", "_id=?", new String[] { id });
		database.delete("ecgRecordItem", "recordId=?", new String[] { id });
	}
}
