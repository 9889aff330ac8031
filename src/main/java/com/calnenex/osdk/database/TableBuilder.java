/*
 * Collects columns in the order they are added and renders a create-table statement from them.
 */
package com.calnenex.osdk.database;

import java.util.ArrayList;
import java.util.List;

//创建表
public final class TableBuilder {

	private String tableName;
	private List<Column> columns = new ArrayList<Column>();
	private String separator = ", ";

	public TableBuilder(String tableName) {
		super();
		this.tableName = tableName;
	}

	/**
	 * Example: table t with columns "a integer" and "b text" gives "create table t( a integer, b
	 * text )"; the trailing separator is cut off, and with no columns no parentheses are added.
	 */
	public final String toSql() {
		String s = "create table " + this.tableName;
		if (columns.size() > 0) {
			s += "( ";
			for (Column col : columns) {
				s += col.toSql() + separator;
			}
			if (s.endsWith(separator)) {
				s = s.substring(0, s.length() - separator.length());
			}
			s += " )";
		}
		return s;
	}

	public final TableBuilder addColumn(Column column) {
		this.columns.add(column);
		return this;
	}
}
