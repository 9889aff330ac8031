/*
 * Records where med data comes from as a source object tagged with its kind, and opens a fresh
 * SeekableDataInput on it on demand. The only constructor takes a file path and tags it fileName.
 * MedReader uses equals to decide whether a reopen targets the same data and can skip parsing the
 * header again.
 */
package com.c.file;

import java.io.IOException;
import java.io.InputStream;

public final class DataSource {

    // 定义源类型枚举
    enum SourceType {
        /**
         * The kind selects which SeekableDataInput constructor openReader uses and how equals
         * compares sources.
         */
        fileName, byteArray, stream
    }

    // 字段
    SourceType type = null; // 数据源 类型
    Object source; // 数据源

    /**
     * A null path is rejected here, so a source built this way never holds null.
     */
    public DataSource(String source) {
        if (source == null) {
            throw new NullPointerException();
        }
        this.source = source;
        this.type = SourceType.fileName;
    }

    // 打开流数据读取器
    public final SeekableDataInput openReader() throws IOException {
        if (this.source == null) {
            return null;
        }
        if (this.type == null) {
            return null;
        }

        SeekableDataInput reader = null;
        switch (this.type) {
            case fileName:
                reader = new SeekableDataInput((String) this.source);
                break;
            case byteArray:
                reader = new SeekableDataInput((byte[]) this.source);
                break;
            case stream:
                reader = new SeekableDataInput((InputStream) this.source);
                break;
        }
        return reader;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof DataSource) {
            if (this.type == ((DataSource) obj).type) {
                // File names are compared ignoring case, so "A.MED" and "a.med" count as the same
                // source. The other kinds use the source's own equals, which for a byte array
                // means the same array instance.
                switch (this.type) {
                    case fileName:
                        if (((String) (((DataSource) obj).source)).equalsIgnoreCase((String) source)) {
                            return true;
                        }
                        return false;
                    case byteArray:
                    case stream:
                        if (((DataSource) obj).source.equals(this.source)) {
                            return true;
                        }
                        return false;
                }
            }
        }
        return false;
    }

}
