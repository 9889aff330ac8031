/*
 * An integer column whose SQL can end in "autoincrement", appended after the base text so it
 * follows "primary key".
 */
package com.calnenex.osdk.database;

//数据表主键
public final class PrimaryKeyColumn extends Column {
	private boolean autoIncrement = false;

	public PrimaryKeyColumn(String name) {
		super(name, ColumnType.INTEGER);
	}

	public final PrimaryKeyColumn autoIncrement() {
		this.autoIncrement = true;
		return this;
	}

	@Override
	public final String toSql() {
		String s = super.toSql();
		if (autoIncrement) {
			s += " autoincrement";
		}
		return s;
	}
}
