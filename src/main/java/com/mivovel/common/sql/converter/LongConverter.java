/*
 * Stores a Long field in an INTEGER column with no conversion either way.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Long类型的sql与java类型的映射转换处理器
 */
public class LongConverter implements ColumnConverter<Long> {
    @Override
    public Long getFieldValue(Cursor cursor, int index) {
        // isNull is checked first, so a NULL column maps to a null Long rather than to a number.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    public Object fieldValue(Long value) {
        return value == null ? null : value;
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
