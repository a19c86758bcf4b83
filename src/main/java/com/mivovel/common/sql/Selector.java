/*
 * Builds a SELECT over one TableEntity from AND-joined conditions and an optional limit, then
 * either runs it or renders it as plain SQL. Each where call appends to three parallel lists
 * (column, operator, value) that always grow together, so index i in each list describes one
 * condition. toSQLParam turns these into text with ? markers. findAll runs that text and maps each
 * row through CursorUtils, while toString inlines the values as escaped literals.
 */
package com.mivovel.common.sql;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.mivovel.entity.db.ColumnEntity;
import com.mivovel.entity.db.TableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询构造器: Selector.from(table).where(column, op, value).limit(n)
 */
@SuppressWarnings("unchecked")
public final class Selector {
    private final TableEntity<?> table;
    private final List<String> whereColumns = new ArrayList<>();
    private final List<String> whereOps = new ArrayList<>();
    private final List<Object> whereValues = new ArrayList<>();
    /**
     * -1 means no limit. toSQLParam writes LIMIT only for values above zero, so 0 also means no
     * limit.
     */
    private int limit = -1;

    private Selector(TableEntity<?> table) {
        this.table = table;
    }

    public static Selector from(TableEntity<?> table) {
        return new Selector(table);
    }

    /**
     * 添加一个条件, 多个条件以 AND 连接. op 为 =, !=, <, <=, >, >=, LIKE 之一
     */
    public Selector where(String column, String op, Object value) {
        op = op.trim();
        // The (?i) flag applies only to the part after it, so like, LIKE and Like all pass, while
        // the symbolic operators must match exactly; == and <> are accepted as well.
        if (!op.matches("=|==|!=|<>|<|<=|>|>=|(?i)like")) throw new IllegalArgumentException("Not support operator: " + op);
        whereColumns.add(column);
        whereOps.add(op);
        // Java values are stored in the form the column keeps, e.g. a Date as its milliseconds.
        ColumnEntity entity = table.getColumnMap().get(column);
        // A column name that is absent from the map keeps the raw value.
        whereValues.add(entity != null ? entity.toColumnValue(value) : value);
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * 带 ? 参数的查询语句
     */
    public SQLParam toSQLParam() {
        SQLParam param = new SQLParam();
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(SQLBuilder.quote(table.getName()));
        for (int i = 0; i < whereColumns.size(); i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(SQLBuilder.quote(whereColumns.get(i)));
            Object value = whereValues.get(i);
            // A null value never becomes an argument. != and <> turn into IS NOT NULL and every
            // other operator into IS NULL, so where("name", "=", null) yields "name" IS NULL.
            if (value == null) {
                sb.append(isNot(whereOps.get(i)) ? " IS NOT NULL" : " IS NULL");
            } else {
                sb.append(' ').append(whereOps.get(i)).append(" ?");
                param.addParam(value);
            }
        }
        if (limit > 0) sb.append(" LIMIT ").append(limit);
        param.setCmdLine(sb.toString());
        return param;
    }

    /**
     * 查询所有满足条件的行, 表不存在时返回空列表
     */
    public <T> ArrayList<T> findAll() {
        ArrayList<T> result = new ArrayList<>();
        // A missing table gives an empty list without running any SQL.
        if (!table.isExist()) return result;
        SQLParam param = toSQLParam();
        Cursor cursor = null;
        try {
            // rawQuery takes string arguments, so values pass through getParamsArray, and a Long 5
            // is sent as "5".
            cursor = table.getDatabase().rawQuery(param.getCmdLine(), param.getParamsArray());
            while (cursor.moveToNext()) {
                T entity = (T) CursorUtils.getEntity(table, cursor);
                if (entity != null) result.add(entity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * SQL文本, 供只接受SQL字符串的 execQuery(String) 使用: 值以转义后的SQL字面量写入
     */
    @Override
    public String toString() {
        SQLParam param = toSQLParam();
        String sql = param.getCmdLine();
        StringBuilder sb = new StringBuilder();
        // Markers are replaced from left to right with the arguments in order; p counts how many
        // arguments have been used.
        int p = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // Only the markers added by toSQLParam are "?"; names are quoted and contain none.
            if (c == '?' && !insideQuotes(sql, i)) sb.append(literal(param.getParams().get(p++)));
            else sb.append(c);
        }
        return sb.toString();
    }

    private static boolean isNot(String op) {
        return "!=".equals(op) || "<>".equals(op);
    }

    /**
     * Counts the double quotes before index, and an odd count means the position is inside a
     * quoted name. quote doubles embedded quotes, so the count stays even outside names.
     */
    private static boolean insideQuotes(String sql, int index) {
        int quotes = 0;
        for (int i = 0; i < index; i++) if (sql.charAt(i) == '"') quotes++;
        return quotes % 2 == 1;
    }

    private static String literal(Object value) {
        // Numbers are written bare and byte arrays as a hex blob literal, so bytes 0A and FF give
        // X'0AFF'. Everything else is written as an escaped string through
        // DatabaseUtils.sqlEscapeString.
        if (value instanceof Number) return value.toString();
        if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder("X'");
            for (byte b : (byte[]) value) hex.append(String.format("%02X", b));
            return hex.append('\'').toString();
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }
}
