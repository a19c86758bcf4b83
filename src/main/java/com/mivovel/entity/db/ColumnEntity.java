/*
 * Describes one annotated entity field as a database column and moves values between the Java
 * object and SQLite. The constructor resolves everything once: the column name and id flag from
 * the annotation, an auto-increment flag for integer ids, a type converter and an optional getter.
 * Writes read through the getter when there is one, otherwise the raw field, and go through the
 * converter. An auto id of 0 or null becomes null so the database assigns the key, and
 * setAutoIdValue stores the generated key back afterwards. Reads go from cursor to converter to
 * field directly, without any setter.
 */
package com.mivovel.entity.db;

import android.database.Cursor;

import com.mivovel.annotation.sql.Column;
import com.mivovel.common.sql.converter.ColumnConverter;
import com.mivovel.common.sql.converter.ColumnConverterImp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 数据库列信息: 一个带 {@link Column} 注解的字段
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ColumnEntity {
    private final String name;
    private final boolean isId;
    private final boolean isAuto;
    private final Field field;
    private final Method getter;
    private final ColumnConverter converter;

    public ColumnEntity(Field field, Column column) {
        // Made accessible so private fields can be read and written reflectively by the methods
        // below.
        field.setAccessible(true);
        this.field = field;
        this.name = column.name();
        this.isId = column.isId();
        Class<?> type = field.getType();
        // An int or long id is filled by the database (AUTOINCREMENT).
        this.isAuto = isId && (type == int.class || type == Integer.class
                || type == long.class || type == Long.class);
        // Chosen by the field's declared type; it supplies the SQL type and both conversion
        // directions.
        this.converter = ColumnConverterImp.getColumnConverter(type);
        this.getter = findGetter(field);
    }

    /**
     * The entity's getter for this field (getXxx, or isXxx for a boolean), when it has one: the
     * value stored is the one the entity hands out, e.g. VideoEntity.getKey() derives its key
     * from the url when none was set.
     */
    private static Method findGetter(Field field) {
        String name = field.getName();
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // A primitive boolean tries isXxx first and then getXxx. A Boolean wrapper or any other
        // type tries only getXxx. For example, field "url" gives "getUrl".
        String[] names = field.getType() == boolean.class ? new String[]{"is" + cap, "get" + cap} : new String[]{"get" + cap};
        for (String n : names) {
            try {
                // Finds only no-argument methods declared on the field's own class, not inherited
                // ones.
                Method m = field.getDeclaringClass().getDeclaredMethod(n);
                // A same-named method with a different return type is skipped, so a getter's value
                // always has the field's type.
                if (m.getReturnType() == field.getType()) {
                    m.setAccessible(true);
                    return m;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isId() {
        return isId;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public Field getColumnField() {
        return field;
    }

    /**
     * sql类型: INTEGER, REAL, TEXT 或 BLOB
     */
    public String getColumnType() {
        return converter.getColumnType();
    }

    /**
     * 字段的java值
     */
    public Object getFieldValue(Object entity) {
        // A null entity gives null rather than a reflective error.
        if (entity == null) return null;
        try {
            // An exception thrown by the getter itself arrives wrapped in
            // InvocationTargetException, which is a ReflectiveOperationException, so it is printed
            // and null is returned.
            return getter != null ? getter.invoke(entity) : field.get(entity);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 字段存入数据库的值. 自增主键为0(未赋值)时返回null
     */
    public Object getColumnValue(Object entity) {
        Object value = getFieldValue(entity);
        // For auto ids, 0 means the row is not yet inserted, so null is returned and the database
        // generates the key. The Number cast holds because isAuto is set only for int and long
        // fields.
        if (isAuto && (value == null || ((Number) value).longValue() == 0)) return null;
        return toColumnValue(value);
    }

    /**
     * 把一个java值转为存入数据库的值
     */
    public Object toColumnValue(Object value) {
        return value == null ? null : converter.fieldValue(value);
    }

    /**
     * 插入后把数据库生成的自增主键写回实体
     */
    public void setAutoIdValue(Object entity, long id) {
        try {
            Class<?> type = field.getType();
            // int and Integer fields receive the id truncated to int. long and Long fields take it
            // unchanged.
            if (type == int.class || type == Integer.class) field.set(entity, (int) id);
            else field.set(entity, id);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从游标读取本列的值写入实体. 基本类型字段遇到 NULL 时保持默认值
     */
    public void setValueFromCursor(Object entity, Cursor cursor, int index) {
        Object value = converter.getFieldValue(cursor, index);
        // field.set with null on a primitive field would throw, so the field keeps its current
        // value instead.
        if (value == null && field.getType().isPrimitive()) return;
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
