/*
 * Turns the cursor's current row into an entity of a described table.
 */
package com.mivovel.common.sql;

import android.database.Cursor;

import com.mivovel.entity.db.ColumnEntity;
import com.mivovel.entity.db.TableEntity;

/**
 * 游标工具
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    /**
     * 把游标当前行转为实体, 游标中没有的列保持实体的默认值
     */
    public static <T> T getEntity(TableEntity<T> table, Cursor cursor) {
        T entity = table.createEntity();
        // A table that cannot create an instance yields null, and Selector.findAll skips such
        // rows.
        if (entity == null) return null;
        for (ColumnEntity column : table.getColumnMap().values()) {
            int index = cursor.getColumnIndex(column.getName());
            // Columns missing from the cursor report index -1 and are skipped, so the entity keeps
            // its default value there.
            if (index >= 0) column.setValueFromCursor(entity, cursor, index);
        }
        return entity;
    }
}
