/*
 * Holds one SQL text and its ordered ? arguments. It hands them to SQLite either as strings for
 * rawQuery or as typed bindings on a compiled statement. The order of the argument list must match
 * the order of the markers in the text.
 */
package com.mivovel.common.sql;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条SQL及其绑定参数, 值只通过 ? 绑定, 从不拼入SQL文本
 */
public class SQLParam {
    private String cmdLine;
    /**
     * The list is mutable, and getParams returns it directly, so any change made there also
     * reaches later bindings.
     */
    private final List<Object> params = new ArrayList<>();

    public SQLParam() {
    }

    public SQLParam(String cmdLine) {
        this.cmdLine = cmdLine;
    }

    public String getCmdLine() {
        return cmdLine;
    }

    public void setCmdLine(String cmdLine) {
        this.cmdLine = cmdLine;
    }

    /**
     * 按 ? 的顺序追加一个参数(已转为数据库值: Long/Double/String/byte[]或null)
     */
    public void addParam(Object param) {
        params.add(param);
    }

    public List<Object> getParams() {
        return params;
    }

    /**
     * 参数的文本形式, 供 rawQuery 使用
     */
    public String[] getParamsArray() {
        String[] array = new String[params.size()];
        for (int i = 0; i < array.length; i++) {
            Object p = params.get(i);
            // A null argument stays null in the array rather than becoming the text "null".
            array[i] = p == null ? null : p.toString();
        }
        return array;
    }

    /**
     * 编译语句并按类型绑定参数, 调用者负责 releaseReference
     */
    public SQLiteStatement buildStatement(SQLiteDatabase db) {
        // Each call compiles a new statement, so a caller that builds twice must release both
        // statements.
        SQLiteStatement statement = db.compileStatement(cmdLine);
        for (int i = 0; i < params.size(); i++) {
            Object p = params.get(i);
            // SQLite parameters are numbered from 1.
            int index = i + 1;
            if (p == null) {
                statement.bindNull(index);
            } else if (p instanceof byte[]) {
                statement.bindBlob(index, (byte[]) p);
            } else if (p instanceof Long || p instanceof Integer || p instanceof Short || p instanceof Byte) {
                statement.bindLong(index, ((Number) p).longValue());
            } else if (p instanceof Double || p instanceof Float) {
                statement.bindDouble(index, ((Number) p).doubleValue());
            } else {
                // Any other type, such as a Boolean, binds as its toString text.
                statement.bindString(index, p.toString());
            }
        }
        return statement;
    }

    @Override
    public String toString() {
        return cmdLine + " " + params;
    }
}
