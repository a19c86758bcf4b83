/*
 * Stores a Double field in a REAL column.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Double类型的sql与java类型的映射转换处理器
 */
public class DoubleConverter implements ColumnConverter<Double> {
    @Override
    public Double getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    @Override
    public Object fieldValue(Double value) {
        // The value is stored unchanged and SQLParam binds it with bindDouble; SQL NULL reads back
        // as null.
        return value == null ? null : value;
    }

    @Override
    public String getColumnType() {
        return "REAL";
    }
}
