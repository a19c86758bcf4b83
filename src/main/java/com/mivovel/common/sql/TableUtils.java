/*
 * Collects the Column-annotated instance fields of an entity class and its superclasses into an
 * ordered map keyed by column name.
 */
package com.mivovel.common.sql;

import com.mivovel.annotation.sql.Column;
import com.mivovel.entity.db.ColumnEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 表结构工具
 */
public final class TableUtils {
    private TableUtils() {
    }

    /**
     * 按列名收集类及其父类中带 {@link Column} 注解的字段, 父类的列在前
     */
    public static LinkedHashMap<String, ColumnEntity> findColumnMap(Class<?> entityType) {
        List<Class<?>> classes = new ArrayList<>();
        // Inserting each class at index 0 puts the topmost superclass first, so its columns come
        // first in the map.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        LinkedHashMap<String, ColumnEntity> columns = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are never columns, even when they are annotated.
                if (Modifier.isStatic(field.getModifiers())) continue;
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                // A repeated name replaces the earlier field but keeps the earlier position,
                // because LinkedHashMap order follows first insertion.
                columns.put(column.name(), new ColumnEntity(field, column));
            }
        }
        return columns;
    }
}
