/*
 * Stores entity objects in SQLite, using TableEntity metadata for tables and columns and
 * SQLBuilder and Selector to build the SQL. Instances are cached per SQLConfig in the shared MAP
 * by get, and close removes that entry before closing the database. Each write method opens a
 * transaction, marks it successful only after all its steps ran without throwing, and ends it in
 * finally, so a thrown failure rolls back the whole batch and is only printed. Inserts go either
 * straight through bindingId or through saveOrUpdate, which first checks for a row with the
 * entity's id; auto ids are read back and written into the entity.
 */
package com.mivovel.io.stored;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivovel.common.interfaces.SQLManagerInterface;
import com.mivovel.common.sql.CursorUtils;
import com.mivovel.common.sql.SQLBuilder;
import com.mivovel.common.sql.SQLParam;
import com.mivovel.common.sql.Selector;
import com.mivovel.config.SQLConfig;
import com.mivovel.entity.db.ColumnEntity;
import com.mivovel.entity.db.TableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored本地数据存储 <br>
 */
public final class SQLStored extends SQLManagerInterface
{
    //Constructors_____________________________________
    private SQLStored(SQLConfig config)
    {
        // Private, so instances come only from get, which keeps one per config in MAP.
        super(config);
    }

    @Override
    public void insert(Object entity)
    {
        // Defaults to saveOrUpdate, so inserting an entity whose id already has a row updates that
        // row instead of adding another.
        insert(entity, true);
    }

    @Override
    public void insert(Object entity, boolean useSaveOrUpdate)
    {
        try
        {
            //这时候数据库会加锁，添加数据最好使用事务，速度比较快。
            beginTransaction();

            if(entity instanceof List)
            {
                List datas = (List) entity;

                // Returning here skips setTransactionSuccessful, but the finally block still ends
                // the transaction that was begun, with nothing written.
                if(datas.isEmpty())  return;

                // The table comes from the first element's class, so every element of the list is
                // written to that one table.
                TableEntity<?> table = getTable(datas.get(0).getClass());
                createTable(table);

                for(Object data : datas)
                {
                    if(useSaveOrUpdate) saveOrUpdate(table, data);
                    else
                    {
                        // Throwing skips setTransactionSuccessful, so endTransaction rolls back
                        // every row already inserted from this list.
                        if(!bindingId(table, data)) throw new RuntimeException("bindingId error, transaction will not commit!");
                    }
                }
            }
            else
            {
                TableEntity<?> table = getTable(entity.getClass());
                createTable(table);

                if(useSaveOrUpdate) saveOrUpdate(table, entity);
                else                bindingId(table, entity);
            }

            //当执行事物期间，如果未执行下面这句话，事物将回滚！
            setTransactionSuccessful();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            endTransaction();
        }
    }

    @Override
    public void delete(Class<?> clazz, Object id)
    {
        TableEntity<?> table = getTable(clazz);
        // Returns before any transaction is opened when the table has not been created, since
        // there is nothing to delete.
        if(!table.isExist()) return;

        try
        {
            //这时候数据库会加锁
            beginTransaction();
            // A failed delete throws from execSQL, so the transaction is not marked successful.
            execSQL(SQLBuilder.buildDeleteById(table, id));
            setTransactionSuccessful();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            endTransaction();
        }
    }

    @Override
    public void delete(Object entity)
    {
        try
        {
            //这时候数据库会加锁
            beginTransaction();

            if(entity instanceof List)
            {
                List datas = (List) entity;

                if(datas.isEmpty())  return;

                TableEntity<?> table = getTable(datas.get(0).getClass());
                // An empty list or a missing table returns before the transaction is marked
                // successful, and finally still ends it.
                if(!table.isExist()) return;

                for(Object data : datas)
                {
                    execSQL(SQLBuilder.buildDelete(table, data));
                }
            }
            else
            {
                TableEntity<?> table = getTable(entity.getClass());
                if(!table.isExist()) return;
                execSQL(SQLBuilder.buildDelete(table, entity));
            }

            //当执行事物期间，如果未执行下面这句话，事物将回滚！
            setTransactionSuccessful();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            endTransaction();
        }
    }

    /**
     * 清除指定表中的数据
     * @param clazz
     */
    @Override
    public void delete(Class<?> clazz)
    {
        TableEntity<?> table = getTable(clazz);
        if(!table.isExist()) return;

        SQLiteStatement stat = null;
        try
        {
            //这时候数据库会加锁
            beginTransaction();

            try
            {
                SQLParam param = SQLBuilder.buildDelete(table, null);
                stat = param.buildStatement(getDatabase());
                // The inner catch wraps any failure so it reaches the outer catch and the
                // transaction is not marked successful, while the inner finally releases the
                // statement in either case.
                stat.executeUpdateDelete();
            }
            catch(Throwable e)
            {
                throw new Exception(e);
            }
            finally
            {
                try
                {
                    if(stat != null) stat.releaseReference();
                }
                catch(Throwable e2)
                {
                    e2.printStackTrace();
                }
            }

            //当执行事物期间，如果未执行下面这句话，事物将回滚！
            setTransactionSuccessful();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            endTransaction();
        }
    }

    @Override
    public void update(Object entity,String... whereColumns)
    {
        try
        {
            //这时候数据库会加锁
            beginTransaction();

            if(entity instanceof List)
            {
                List datas = (List) entity;

                if(datas.isEmpty())  return;

                TableEntity<?> table = getTable(datas.get(0).getClass());
                if(!table.isExist()) return;

                // Each element gets its own update built with the same whereColumns, all inside
                // the one transaction.
                for(Object data : datas)
                {
                    execSQL(SQLBuilder.buildUpdate(table, data, whereColumns));
                }
            }
            else
            {
                TableEntity<?> table = getTable(entity.getClass());
                if(!table.isExist()) return;

                execSQL(SQLBuilder.buildUpdate(table, entity, whereColumns));
            }

            //当执行事物期间，如果未执行下面这句话，事物将回滚！
            setTransactionSuccessful();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            endTransaction();
        }
    }

    @Override
    public <T> ArrayList<T> query(Class<T> clazz)
    {
        TableEntity<?> table = getTable(clazz);
        return Selector.from(table).findAll();
    }

    @Override
    public <T> T query(Class<T> clazz, Object id)
    {
        try
        {
            TableEntity<?> table = getTable(clazz);
            if(!table.isExist()) return null;

            // Matches the table's id column against id with a limit of 1, so at most one entity
            // can come back.
            Cursor cursor = execQuery(Selector.from(table).where(table.getId().getName(), "=", id).limit(1).toString());

            if(cursor != null)
            {
                try
                {
                    // Only the first row is mapped; when there is none the method falls through
                    // and returns null.
                    if(cursor.moveToNext()) return (T) CursorUtils.getEntity(table, cursor);
                }
                catch(Throwable e)
                {
                    // Wrapped so the outer catch prints it and null is returned, after the finally
                    // has closed the cursor.
                    throw new Exception(e);
                }
                finally
                {
                    if(cursor != null)
                    {
                        try { cursor.close(); }
                        catch(Throwable ignored)
                        {
                            ignored.printStackTrace();
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public <T> boolean hasData(Class<T> clazz, Object id)
    {
        // Loads and maps the full row just to test for it, so a missing table or a failed query
        // also gives false.
        return query(clazz, id) != null;
    }

    @Override
    public <T> ArrayList<T> query(Class<T> clazz, String whereColumns, Object id)
    {
        TableEntity<?> table = getTable(clazz);
        // A null table gives an empty list rather than a query.
        if(table == null) return new ArrayList<T>();
        return Selector.from(table).where(whereColumns, "=", id).findAll();
    }

    @Override
    public void execSQL(String sql)
    {
        // Errors are printed and not rethrown, so a caller inside a transaction carries on after a
        // failed string statement.
        try { getDatabase().execSQL(sql); }
        catch(Throwable e) { e.printStackTrace(); }
    }

    /**
     * Failures are rethrown as RuntimeException, and the statement is always released.
     */
    @Override
    public void execSQL(SQLParam param)
    {
        SQLiteStatement stat = null;
        try
        {
            stat = param.buildStatement(getDatabase());
            stat.execute();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            if(stat != null)
            {
                try
                {
                    stat.releaseReference();
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public Cursor execQuery(String sql)
    {
        // Returns null on failure; otherwise the caller owns the cursor and must close it, as
        // query and getLastAutoId do.
        try { return getDatabase().rawQuery(sql, null); }
        catch(Throwable e) { e.printStackTrace(); }

        return null;
    }

    @Override
    public Cursor execQuery(SQLParam param)
    {
        // The statement text and its bound arguments both come from the param, so values are
        // passed as arguments rather than pasted into the SQL.
        try { return getDatabase().rawQuery(param.getCmdLine(), param.getParamsArray()); }
        catch(Throwable e) { e.printStackTrace(); }

        return null;
    }

    @Override
    public void close()
    {
        try
        {
            // The cache entry goes first so a later get builds a new instance instead of handing
            // back this closed one.
            MAP.remove(getSQLConfig());
            getDatabase().close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //Methods__________________________________________
    public static synchronized SQLStored get()
    {
        // Uses a newly built default SQLConfig as the cache key.
        return get(new SQLConfig());
    }

    public static synchronized SQLStored get(SQLConfig config)
    {
        // A miss creates and stores a new instance, so later calls with the same config get the
        // cached one; synchronized keeps two threads from creating two for one config.
        SQLStored dbUtils = (SQLStored) MAP.get(config);

        if(dbUtils == null)
        {
            dbUtils = new SQLStored(config);
            MAP.put(config, dbUtils);
        }

        return dbUtils;
    }

    private void saveOrUpdate(TableEntity<?> table, Object data)
    {
        ColumnEntity idColumn = table.getId();
        // When no row has the entity's id it is inserted first, and the branch below still runs,
        // so e.g. a new entity with a non-auto id is inserted and then updated by buildUpdate.
        if(!hasData(data.getClass(), idColumn.getFieldValue(data))) bindingId(table, data);

        if(idColumn.isAuto())
        {
            // A null id column value means no id has been bound yet, so the entity is inserted and
            // gets its new id.
            if(idColumn.getColumnValue(data) != null) execSQL(SQLBuilder.buildUpdate(table, data));
            else                                      bindingId(table, data);
        }
        else                                          execSQL(SQLBuilder.buildUpdate(table, data));
    }

    /**
     * For auto ids, the new id is read back with last_insert_rowid() and written into the entity. It
     * returns false only when that lookup finds nothing.
     */
    private boolean bindingId(TableEntity<?> table, Object entity)
    {
        ColumnEntity idColumn = table.getId();

        if(idColumn.isAuto())
        {
            execSQL(SQLBuilder.buildInsert(table, entity));

            long id = getLastAutoId(table.getName());
            // -1 means the last_insert_rowid() query returned no row, so no id is written into the
            // entity.
            if(id == -1) return false;

            // Writing the id back lets a later saveOrUpdate of the same object find its row and
            // update it.
            idColumn.setAutoIdValue(entity, id);

            return true;
        }

        // Insert failures are thrown by execSQL, so reaching here means the insert ran.
        execSQL(SQLBuilder.buildInsert(table, entity));

        return true;
    }

    private long getLastAutoId(String tableName)
    {
        long id = -1;
        // last_insert_rowid() gives the rowid of the latest insert on this connection, which is
        // the row just added inside the current transaction.
        String sql = "SELECT last_insert_rowid()";
        Cursor cursor = execQuery(sql);
        if(cursor != null)
        {
            try
            {
                // The query returns one row with one column, the rowid, read as a long.
                if(cursor.moveToNext()) id = cursor.getLong(0);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Closed in finally so the cursor is released whether or not reading the id
                    // failed.
                    cursor.close();
                }catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }

        // This is -1 when the query returns no row or fails.
        return id;
    }
}
