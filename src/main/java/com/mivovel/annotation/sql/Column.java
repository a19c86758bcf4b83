package com.mivovel.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库列注解, 只有带此注解的字段才会存入表中
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * 列名
     */
    String name();

    /**
     * 是否为主键. int/long类型的主键由数据库自增生成
     */
    boolean isId() default false;
}
