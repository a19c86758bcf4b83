/*
 * Stores a String field in a TEXT column unchanged.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * String类型的sql与java类型的映射转换处理器
 */
public class StringConverter implements ColumnConverter<String> {
    @Override
    public String getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Object fieldValue(String value) {
        // Null stays null and SQLParam binds it with bindNull; other values bind as strings.
        return value == null ? null : value;
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }
}
