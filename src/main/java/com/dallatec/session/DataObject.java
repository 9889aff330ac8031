/*
 * One entry of DataRing, holding a package number, an int type tag and an untyped payload. The
 * type 16777215 is the empty sentinel that clear restores and that keeps DataRing from advancing;
 * -16777215 tags a record-start entry.
 */
package com.dallatec.session;

public final class DataObject {
    Object payload;
    long packageNum = 0;
    int type = 16777215;

    public final void set(long packageNum, int type, Object payload) {
        this.packageNum = packageNum;
        this.type = type;
        this.payload = payload;
    }

    public final boolean isEmpty() {
        return this.type == 16777215;
    }

    public final boolean isRecordStart() {
        return this.type == -16777215;
    }

    public final void clear() {
        set(0, 16777215, null);
    }

    @Override
    public final String toString() {
        return new StringBuffer().append("DataObject:").append(" packageNum=" + this.packageNum).append(" type=" + this.type).toString();
    }
}
