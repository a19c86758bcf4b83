/*
 * Stores a Float field in a REAL column and widens it to Double on write.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Float类型的sql与java类型的映射转换处理器
 */
public class FloatConverter implements ColumnConverter<Float> {
    @Override
    public Float getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getFloat(index);
    }

    @Override
    public Object fieldValue(Float value) {
        // Widening exposes the float's exact binary value, so 0.1f is stored as
        // 0.10000000149011612.
        return value == null ? null : (double) value;
    }

    @Override
    public String getColumnType() {
        return "REAL";
    }
}
