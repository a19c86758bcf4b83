/*
 * Base for a SQLite manager tied to one SQLConfig. The constructor opens or creates the database
 * file, getTable caches one TableEntity per model class, createTable builds missing tables, and
 * subclasses supply the insert, delete, update, query and raw SQL operations. MAP is a static
 * registry of instances keyed by config. A transaction needs beginTransaction, then
 * setTransactionSuccessful, then endTransaction for its changes to be kept.
 */
package com.mivovel.common.interfaces;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.mivovel.common.sql.SQLBuilder;
import com.mivovel.common.sql.SQLParam;
import com.mivovel.config.SQLConfig;
import com.mivovel.entity.db.TableEntity;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class SQLManagerInterface implements Closeable {


    /*
     * 按配置保存的实例
     */
    protected static final HashMap<SQLConfig, SQLManagerInterface> MAP = new HashMap<>();

    private SQLConfig mConfig;

    private SQLiteDatabase database;

    /**
     * Cache of table metadata by model class, guarded by synchronizing on the map itself.
     */
    protected final HashMap<Class<?>, TableEntity<?>> TABLE = new HashMap<>();

    public SQLManagerInterface(SQLConfig config) {
        mConfig = config;
        database = SQLiteDatabase.openOrCreateDatabase(config.getSQLFile(), null);
    }

    @SuppressWarnings("unchecked")
    public <T> TableEntity<T> getTable(Class<T> table) {
        synchronized (TABLE) {
            TableEntity<T> tableEntity = (TableEntity<T>) TABLE.get(table);
            if (tableEntity == null) {
                try {
                    // If building the entity throws, null is cached and returned, so later calls
                    // for that class get null without trying again.
                    tableEntity = new TableEntity<>(database, table);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                TABLE.put(table, tableEntity);
            }
            return tableEntity;
        }
    }

    public SQLConfig getSQLConfig() {
        return mConfig;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    protected void beginTransaction() {
        // With write-ahead logging (API 16+) a non-exclusive transaction lets other connections
        // keep reading; otherwise an exclusive one is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && database.isWriteAheadLoggingEnabled()) {
            database.beginTransactionNonExclusive();
        } else {
            database.beginTransaction();
        }
    }

    protected void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Commits only if setTransactionSuccessful was called since the matching begin; otherwise the
     * changes are rolled back.
     */
    protected void endTransaction() {
        database.endTransaction();
    }


    public abstract void delete(Class<?> cls);

    public abstract void delete(Object model);

    public abstract void delete(Class<?> cls, Object idValue);

    public abstract void update(Object model, String... fields);

    protected void createTable(TableEntity<?> table) {
        // Double-checked: isExist is tested again under a lock on the entity's class object, which
        // every entity of that class shares, so two threads cannot both create the table. Any
        // onCreated SQL runs once, right after creation.
        if (!table.isExist()) {
            synchronized (table.getClass()) {
                if (!table.isExist()) {
                    String sql = SQLBuilder.buildCreateTable(table);
                    this.execSQL(sql);
                    String execAfterTableCreated = table.getOnCreated();
                    if (!TextUtils.isEmpty(execAfterTableCreated)) {
                        this.execSQL(execAfterTableCreated);
                    }
                }
            }
        }
    }

    /**
     * 插入
     */
    public abstract void insert(Object model, boolean isNoAutoId);

    public abstract void insert(Object model);

    public abstract Cursor execQuery(SQLParam sql);

    public abstract Cursor execQuery(String sql);


    public abstract void execSQL(SQLParam sql);

    public abstract void execSQL(String sql);

    public abstract <T> ArrayList<T> query(Class<T> cls);

    public abstract <T> ArrayList<T> query(Class<T> cls, String where, Object idValue);

    public abstract <T> T query(Class<T> cls, Object idValue);
}
