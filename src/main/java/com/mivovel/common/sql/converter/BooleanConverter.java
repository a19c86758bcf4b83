/*
 * Maps a Boolean field to an SQLite INTEGER column, writing true as 1 and false as 0, with null
 * kept as SQL NULL both ways.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Boolean类型的sql与java类型的映射转换处理器
 */
public class BooleanConverter implements ColumnConverter<Boolean> {
    @Override
    public Boolean getFieldValue(Cursor cursor, int index) {
        // Any stored integer other than 1, such as 2, reads back as false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Object fieldValue(Boolean value) {
        return value == null ? null : (value ? 1 : 0);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
