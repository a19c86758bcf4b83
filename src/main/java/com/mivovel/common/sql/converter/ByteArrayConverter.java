/*
 * Stores a byte[] field in a BLOB column and reads SQL NULL back as null.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * byte[]类型的sql与java类型的映射转换处理器
 */
public class ByteArrayConverter implements ColumnConverter<byte[]> {
    @Override
    public byte[] getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getBlob(index);
    }

    @Override
    public Object fieldValue(byte[] value) {
        // The array itself is stored, and SQLParam binds it with bindBlob.
        return value == null ? null : value;
    }

    @Override
    public String getColumnType() {
        return "BLOB";
    }
}
