/*
 * Stores a Date field in an INTEGER column as milliseconds since the epoch.
 */
package com.mivovel.common.sql.converter;

import android.database.Cursor;

import java.util.Date;

/**
 * Date(存为毫秒数)类型的sql与java类型的映射转换处理器
 */
public class DateConverter implements ColumnConverter<Date> {
    @Override
    public Date getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    @Override
    public Object fieldValue(Date value) {
        // getTime gives those milliseconds. Reading wraps the long in a new Date, so the object
        // read back is a different instance.
        return value == null ? null : value.getTime();
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
