/*
 * Marks a field to receive the view with this resource id, looked up in the root view by
 * ViewInject.
 */
package com.mivovel.annotation.view;

import androidx.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用资源ID赋值控件
 */
@Target(value = ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewID
{
    @IdRes
    int value();
}
