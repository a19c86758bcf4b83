/*
 * Builds CREATE TABLE, INSERT, UPDATE and DELETE statements from a TableEntity's column map. Names
 * go through quote. Every value is added to an SQLParam as a ? argument, in the same order its
 * marker appears, so the text and the argument list must be built in step. Columns are visited in
 * the column map's order, which fixes both the column order of the table and the argument order.
 */
package com.mivovel.common.sql;

import com.mivovel.entity.db.ColumnEntity;
import com.mivovel.entity.db.TableEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 建表与增删改语句的构造器. 值都作为 ? 参数绑定
 */
public final class SQLBuilder {
    private SQLBuilder() {
    }

    /**
     * 给表名/列名加双引号, 以便使用 key、value 之类的关键字作名字
     */
    static String quote(String name) {
        // Doubles any embedded double quote before wrapping, so the name my"col becomes "my""col"
        // and cannot end the quoting early.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Writes one column definition per mapped column. Only id columns get PRIMARY KEY, and
     * AUTOINCREMENT is added only when that column also reports isAuto.
     */
    public static String buildCreateTable(TableEntity<?> table) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(quote(table.getName())).append(" (");
        boolean first = true;
        for (ColumnEntity column : table.getColumnMap().values()) {
            if (!first) sb.append(", ");
            first = false;
            sb.append(quote(column.getName())).append(' ').append(column.getColumnType());
            if (column.isId()) {
                sb.append(" PRIMARY KEY");
                if (column.isAuto()) sb.append(" AUTOINCREMENT");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * INSERT. 未赋值的自增主键不写入, 由数据库生成
     */
    public static SQLParam buildInsert(TableEntity<?> table, Object entity) {
        SQLParam param = new SQLParam();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (ColumnEntity column : table.getColumnMap().values()) {
            Object value = column.getColumnValue(entity);
            // An auto column with a null value is left out of both the name list and the argument
            // list, which keeps the two counts equal.
            if (column.isAuto() && value == null) continue;
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(column.getName()));
            marks.append('?');
            param.addParam(value);
        }
        param.setCmdLine("INSERT INTO " + quote(table.getName()) + " (" + names + ") VALUES (" + marks + ")");
        return param;
    }

    /**
     * UPDATE 实体的所有列; 行由 whereColumns 的值确定, 未给出时由主键确定
     */
    public static SQLParam buildUpdate(TableEntity<?> table, Object entity, String... whereColumns) {
        // With no where columns, the primary key name is the only condition, so getId must then be
        // non-null.
        List<String> where = whereColumns == null || whereColumns.length == 0
                ? Arrays.asList(table.getId().getName())
                : Arrays.asList(whereColumns);
        SQLParam param = new SQLParam();
        StringBuilder sb = new StringBuilder("UPDATE ").append(quote(table.getName())).append(" SET ");
        boolean first = true;
        for (ColumnEntity column : table.getColumnMap().values()) {
            // The id column is never set, and neither is any where column, so each of them appears
            // only in the WHERE part.
            if (column.isId() || where.contains(column.getName())) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append(quote(column.getName())).append("=?");
            param.addParam(column.getColumnValue(entity));
        }
        sb.append(" WHERE ");
        // Where arguments are appended after the SET arguments, matching the order of their
        // markers in the text.
        appendWhere(sb, param, table, entity, where);
        param.setCmdLine(sb.toString());
        return param;
    }

    /**
     * DELETE 与实体主键相同的行; entity 为 null 时清空整张表
     */
    public static SQLParam buildDelete(TableEntity<?> table, Object entity) {
        SQLParam param = new SQLParam();
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(quote(table.getName()));
        if (entity != null) {
            sb.append(" WHERE ");
            // Only the primary key decides which row is removed; the entity's other fields are
            // ignored.
            appendWhere(sb, param, table, entity, Arrays.asList(table.getId().getName()));
        }
        param.setCmdLine(sb.toString());
        return param;
    }

    /**
     * Deletes by a bare id value, which is first converted through the id column's converter.
     */
    public static SQLParam buildDeleteById(TableEntity<?> table, Object id) {
        ColumnEntity idColumn = table.getId();
        SQLParam param = new SQLParam("DELETE FROM " + quote(table.getName()) + " WHERE " + quote(idColumn.getName()) + "=?");
        param.addParam(idColumn.toColumnValue(id));
        return param;
    }

    private static void appendWhere(StringBuilder sb, SQLParam param, TableEntity<?> table, Object entity, List<String> where) {
        for (int i = 0; i < where.size(); i++) {
            ColumnEntity column = table.getColumnMap().get(where.get(i));
            // An unknown where name fails while building, instead of producing SQL that names a
            // missing column.
            if (column == null) throw new IllegalArgumentException("No column " + where.get(i) + " in table " + table.getName());
            if (i > 0) sb.append(" AND ");
            Object value = column.toColumnValue(column.getFieldValue(entity));
            // A null key value is written as IS NULL, because =? bound to null never matches in
            // SQL, and no argument is added. A key id with value 5 gives "id"=? with argument 5.
            if (value == null) {
                sb.append(quote(column.getName())).append(" IS NULL");
            } else {
                sb.append(quote(column.getName())).append("=?");
                param.addParam(value);
            }
        }
    }
}
