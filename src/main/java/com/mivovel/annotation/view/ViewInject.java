/*
 * Reads a class's ContentView layout and fills its ViewID fields with views found in that layout.
 * Every public entry point ends in the private inject. It inflates the layout when no root view is
 * given, then replays a cached list of field and id pairs or scans the fields and records that
 * list. The cache is a static map that lasts as long as the class is loaded. It is keyed by class
 * name and layout id.
 */
package com.mivovel.annotation.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewID 注解实现方法
 */
public class ViewInject
{
    private ViewInject()
    {
    }
    /**
     * Maps "className:layoutId" to {Field, Integer id} pairs; for class com.a.Main with layout 42
     * the key is "com.a.Main:42".
     */
    private static final Map<String, List<Object[]>> REC = new HashMap<>();

    public static void inject(Activity activity)
    {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView == null)
        {
            return;
        }
        int viewId = contentView.value();
        activity.setContentView(viewId);

        // The decor view serves as root, so findViewById searches the whole window, including the
        // content just set.
        Window window = activity.getWindow();
        View rootView = window.getDecorView();
        inject(activity, activity, rootView);
    }

    /**
     * Returns null when the Fragment class has no ContentView; otherwise it returns the injected
     * view, inflated with no parent and so not attached anywhere.
     */
    public static View inject(Fragment fragment)
    {

        ContentView contentView = fragment.getClass().getAnnotation(ContentView.class);
        if (contentView == null)
        {
            return null;
        }
        int viewId = contentView.value();
        Context context = fragment.getContext();
        View rootView = LayoutInflater.from(context).inflate(viewId, null);
        return inject(context, fragment, rootView);
    }

    public static View inject(Context context, Object target)
    {
        // Passes no root view, so the private inject inflates the layout itself.
        return inject(context, target, null);
    }

    public static View inject(Object target, View rootView)
    {
        Context context = rootView.getContext();
        return inject(context, target, rootView);
    }

    private static View inject(Context context, Object target, View rootView)
    {
        // 使用目标对象的实际类型
        Class<?> con = target.getClass();
        ContentView contentView = con.getAnnotation(ContentView.class);
        if (contentView == null)
        {
            return null;
        }
        int viewId = contentView.value();
        // A supplied root is used as is and is not inflated again.
        if (rootView == null)
        {
            rootView = LayoutInflater.from(context).inflate(viewId, null);
        }
        String key = con.getName() + ":" + viewId;
        List<Object[]> data = REC.get(key);
        // A cached entry skips the annotation scan and sets the recorded fields directly.
        if (data != null)
        {
            recValue(target, data, rootView);
            return rootView;
        }

        // Only fields declared on the target's own class are scanned, not inherited ones.
        Field[] fields = con.getDeclaredFields();
        setValue(target, fields, rootView, key);
        return rootView;
    }

    // 获取 Fields
    private Field[] getFields(Class clazz)
    {
        // 循环向上查找父类的字段
        List<Field> fieldList = new ArrayList<>();
        for(Class clz = clazz; clz != null; clz = clz.getSuperclass())
        {
            Field[] fields = clz.getDeclaredFields();
            Collections.addAll(fieldList, fields);
        }
        return fieldList.toArray(new Field[fieldList.size()]);
    }

    // 使用缓存的记录注入属性值
    static void recValue(Object target, List<Object[]> data, View rootView)
    {
        for (Object[] mm : data)
        {
            Field field = (Field) mm[0];
            // findViewById yields null when the id is not under this root, and the field is then
            // set to null.
            View view = rootView.findViewById((int) mm[1]);
            field.setAccessible(true);

            try
            {
                field.set(target, view);
            }
            catch (Exception e)
            {
                // A failed set is printed and skipped, and the remaining fields are still filled.
                e.printStackTrace();
            }
        }
    }

    // 设值
    static void setValue(Object target, Field[] fields, View rootView, String key)
    {
        if (fields == null)
        {
            return;
        }

        List<Object[]> data = new ArrayList<>();
        for (Field field : fields)
        {
            // 获取 ViewID 注解
            ViewID viewId = field.getAnnotation(ViewID.class);
            if(viewId != null)
            {
                View view = rootView.findViewById(viewId.value());

                // 私有属性可设置
                field.setAccessible(true);
                try
                {
                    field.set(target, view);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The pair is recorded even when the set failed, so a later replay tries that
                // field again.
                data.add(new Object[]{field, viewId.value()});
                field.setAccessible(false);
            }
        }

        // Classes with no ViewID fields are never cached, so each inject for them scans the fields
        // again.
        if (!data.isEmpty())
        {
            REC.put(key, data);
        }
    }
}
