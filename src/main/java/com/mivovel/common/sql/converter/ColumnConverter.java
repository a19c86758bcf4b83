package com.mivovel.common.sql.converter;

import android.database.Cursor;

/**
 * sql与java类型的映射转换处理器
 *
 * @param <T> java类型
 */
public interface ColumnConverter<T> {
    /**
     * 从游标的index列读取java值, SQL NULL 读为 null
     */
    T getFieldValue(Cursor cursor, int index);

    /**
     * java值转为存入数据库的值(Long/Double/String/byte[]或null)
     */
    Object fieldValue(T value);

    /**
     * 列的sql类型: INTEGER, REAL, TEXT 或 BLOB
     */
    String getColumnType();
}
