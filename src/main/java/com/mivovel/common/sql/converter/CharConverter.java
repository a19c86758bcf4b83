/*
 * Stores a Character field in an INTEGER column as its numeric char value.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * Character类型的sql与java类型的映射转换处理器
 */
public class CharConverter implements ColumnConverter<Character> {
    @Override
    public Character getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }

    @Override
    public Object fieldValue(Character value) {
        // The char code is widened to Long, so 'A' is stored as 65 and read back as 'A'.
        return value == null ? null : (long) value.charValue();
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
