/*
 * Stores a Short field in an INTEGER column and widens it to Long on write.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Short类型的sql与java类型的映射转换处理器
 */
public class ShortConverter implements ColumnConverter<Short> {
    @Override
    public Short getFieldValue(Cursor cursor, int index) {
        // Values are read back through getShort, and SQL NULL becomes null.
        return cursor.isNull(index) ? null : cursor.getShort(index);
    }

    @Override
    public Object fieldValue(Short value) {
        return value == null ? null : (long) value;
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
