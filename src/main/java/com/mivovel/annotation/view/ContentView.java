/*
 * Marks a class with the layout resource that ViewInject inflates, or sets as content, before
 * filling its fields.
 */
package com.mivovel.annotation.view;

import androidx.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解内容视图
 */
@Target(value = ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView
{
    @LayoutRes
    int value();
}
