/*
 * Stores an Integer field in an INTEGER column and widens it to Long on write.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Integer类型的sql与java类型的映射转换处理器
 */
public class IntegerConverter implements ColumnConverter<Integer> {
    @Override
    public Integer getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @Override
    public Object fieldValue(Integer value) {
        // Widening gives the column a Long, one of the database value types that ColumnConverter
        // lists.
        return value == null ? null : (long) value;
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
