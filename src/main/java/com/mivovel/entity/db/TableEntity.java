/*
 * Uses reflection over a class carrying the Table annotation to read the table name, its onCreated
 * value and the column map built by TableUtils.findColumnMap. It records the first column marked
 * as id and keeps the database handle used by isExist. createEntity makes new row objects through
 * the no-argument constructor looked up at construction. setDatabase swaps the handle, and later
 * isExist calls query the new one.
 */
package com.mivovel.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovel.annotation.sql.Table;
import com.mivovel.common.sql.TableUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class TableEntity<T> {
    private final String name;
    private final String onCreated;
    private final LinkedHashMap<String, ColumnEntity> columnMap;
    private ColumnEntity id;
    private final Class<T> entity;
    private SQLiteDatabase db;
    private Constructor<T> constructor;
    private Class<T> entityType;

    /**
     * Requires a public no-argument constructor, since getConstructor finds only public ones, and
     * a Table annotation. Without either, construction ends in an exception.
     */
    public TableEntity(SQLiteDatabase db, Class<T> c) {
        try {
            constructor = c.getConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        constructor.setAccessible(true);

        final Table table = c.getAnnotation(Table.class);
        this.entityType = c;
        this.db = db;
        this.entity = c;
        this.name = table.name();
        this.onCreated = table.onCreated();
        this.columnMap = TableUtils.findColumnMap(c);
        // find id
        Iterator<ColumnEntity> iterator = columnMap.values().iterator();
        while (iterator.hasNext()) {
            ColumnEntity column = iterator.next();
            if (column.isId()) {
                id = column;
                break;
            }
        }
    }

    public boolean isExist() {
        // Counts sqlite_master rows of type table with this name, placing the name directly into
        // the SQL text.
        String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='" + name + "'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                // A failure while reading the cursor is printed and reported as false, and the
                // cursor is closed either way.
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public T createEntity() {
        T t = null;
        try {
            // Returns null when the constructor throws or cannot be invoked.
            t = constructor.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return t;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public LinkedHashMap<String, ColumnEntity> getColumnMap() {
        return columnMap;
    }

    public String getName() {
        return name;
    }

    public String getOnCreated() {
        return onCreated;
    }

    public ColumnEntity getId() {
        return id;
    }

    public void setId(ColumnEntity id) {
        this.id = id;
    }

    public Class<T> getEntity() {
        return entity;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }
}
