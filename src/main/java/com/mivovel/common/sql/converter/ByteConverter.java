/*
 * Stores a Byte field in an INTEGER column and widens it to Long on write.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Byte类型的sql与java类型的映射转换处理器
 */
public class ByteConverter implements ColumnConverter<Byte> {
    @Override
    public Byte getFieldValue(Cursor cursor, int index) {
        // Reading narrows the int to its low 8 bits, so a stored 300 comes back as 44.
        return cursor.isNull(index) ? null : (byte) cursor.getInt(index);
    }

    @Override
    public Object fieldValue(Byte value) {
        return value == null ? null : (long) value;
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
