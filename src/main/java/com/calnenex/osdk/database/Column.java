/*
 * Describes one table column and renders it as SQL column text: the name, the enum's SQL type
 * word, then optional "not null" and "primary key".
 */
package com.calnenex.osdk.database;

//数据库列
public class Column {

	private String name;
	private ColumnType type;
	private boolean nullable = true;
	private boolean primaryKey = false;

	public Column(String name, ColumnType type) {
		super();
		this.name = name;
		this.type = type;
	}

	public String toSql() {
		String sql = name + " " + type.sqlType;
		if (!nullable) {
			sql += " not null";
		}
		if (primaryKey) {
			sql += " primary key";
		}
		return sql;
	}

	/**
	 * Returns the receiver typed as Column, so in a chain any subclass-only call such as
	 * autoIncrement must come before it.
	 */
	public final Column primaryKey() {
		primaryKey = true;
		return this;
	}

	/**
	 * 列类型
	 */
	public enum ColumnType {
		/** 整形 */
		INTEGER("integer"),
		/** 字符串型 */
		STRING("text"),
		/** 浮点型 */
		FLOAT("real"),
		/** 长整型 */
		LONG("long");

		private String sqlType;

		private ColumnType(String sqlType) {
			this.sqlType = sqlType;
		}
	}
}
