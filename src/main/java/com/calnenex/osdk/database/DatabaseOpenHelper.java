/*
 * Defines the on-device SQLite schema, the ecgRecord and ecgRecordItem tables, as SQL text built
 * with TableBuilder and executed in createTables. Schema version 2 is passed to the platform
 * helper, which calls onCreate for a new database file or onUpgrade when the stored version is
 * lower. Both routes end in createTables, so the two tables are always built from the same column
 * list.
 */
package com.calnenex.osdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnenex.osdk.database.Column.ColumnType;

import java.util.ArrayList;
import java.util.List;

//数据库初始化
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	List<TableBuilder> tables = new ArrayList<TableBuilder>();

	public DatabaseOpenHelper(Context context) {
		super(context, "mhealth365-osdk.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades from any version below 2 drop both tables, with their rows, and rebuild them;
		// from version 2 or higher nothing is done here.
		if (oldVersion < 2) {
			db.execSQL("drop table if exists  [ecgRecord]");
			db.execSQL("drop table if exists  [ecgRecordItem]");
			createTables(db);
		}
	}

	private static void createTables(SQLiteDatabase db) {

		// The key renders as "_id integer primary key autoincrement": Column.toSql yields "_id
		// integer primary key" and PrimaryKeyColumn appends " autoincrement". autoIncrement()
		// comes before primaryKey() because the latter returns a plain Column.
		String sql_ecgRecord = new TableBuilder("ecgRecord")
				.addColumn(new PrimaryKeyColumn("_id").autoIncrement().primaryKey())
				.addColumn(new Column("userId", ColumnType.STRING))
				.addColumn(new Column("deviceId", ColumnType.STRING))
				.addColumn(new Column("isFromServer", ColumnType.INTEGER))
				.addColumn(new Column("createRecordTime", ColumnType.STRING))
				.addColumn(new Column("duration", ColumnType.STRING))
				.addColumn(new Column("size", ColumnType.STRING))
				.addColumn(new Column("sendStatus", ColumnType.INTEGER))
				.addColumn(new Column("sendTime", ColumnType.STRING))
				.addColumn(new Column("sendRepaly", ColumnType.STRING))
				.addColumn(new Column("averageHeartRate", ColumnType.STRING))
				.addColumn(new Column("normalRange", ColumnType.STRING))
				.addColumn(new Column("suspectedRisk", ColumnType.STRING))
				.addColumn(new Column("uploadTime", ColumnType.STRING))
				.addColumn(new Column("dataUrl", ColumnType.STRING))
				.addColumn(new Column("dataFileStatus", ColumnType.INTEGER))
				.addColumn(new Column("md5", ColumnType.STRING))
				.addColumn(new Column("diagnoseId", ColumnType.STRING))
				.addColumn(new Column("serverFileId", ColumnType.STRING))
				.addColumn(new Column("fileUniqueId", ColumnType.STRING)).toSql();
		db.execSQL(sql_ecgRecord);

		// recordId is a text column holding the parent record's id, which RecordDao uses to load
		// and delete a record's items.
		String sql_ecgRecordItem = new TableBuilder("ecgRecordItem")
				.addColumn(new PrimaryKeyColumn("_id").autoIncrement().primaryKey())
				.addColumn(new Column("recordId", ColumnType.STRING)).addColumn(new Column("fileName", ColumnType.STRING))
				.addColumn(new Column("fileTime", ColumnType.STRING)).addColumn(new Column("fileNum", ColumnType.INTEGER))
				.toSql();
		db.execSQL(sql_ecgRecordItem);
	}
}
