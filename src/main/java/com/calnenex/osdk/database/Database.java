/*
 * Thin wrapper that opens one writable SQLite connection through DatabaseOpenHelper when
 * constructed, then forwards raw queries, inserts, updates and deletes to it.
 */
package com.calnenex.osdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//数据库操作
public final class Database {
	private SQLiteDatabase db;
	private DatabaseOpenHelper helper;

	public Database(Context context) {
		helper = new DatabaseOpenHelper(context);
		// Opening the writable database here makes the platform helper run onCreate or onUpgrade
		// when the file is new or its stored version is below 2.
		db = helper.getWritableDatabase();
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public final Cursor query(String sql) {
		return db.rawQuery(sql, null);
	}

	public final Cursor query(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public final long insert(String tableName, ContentValues values) {
		return db.insert(tableName, null, values);
	}

	public final long update(String tableName, ContentValues values, String where, String[] whereArgs) {
		return db.update(tableName, values, where, whereArgs);
	}

	public final void delete(String tableName, String where, String[] whereArgs) {
		db.delete(tableName, where, whereArgs);
	}
}
