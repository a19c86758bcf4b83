package com.mivovel.io.stored;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivovel.FUtil;

/**
 * Stored本地数据存储 <br>
 */
public class XmlStored
{
    //Variables________________________________________
    private String fileName; //文件名
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    //Constructors_____________________________________
    public XmlStored()
    {
        // With no name given, everything goes to the "settings" file.
        this("settings");
    }

    public XmlStored(String fileName)
    {
        this(null, fileName);
    }

    /**
     * @param context  上下文，为null时使用应用上下文
     * @param fileName sharePreferences设置文件
     */
    public XmlStored(Context context, String fileName)
    {
        // A null context falls back to the application context, so the file is the same whichever
        // screen opens it.
        if(context == null) context = FUtil.get().app();

        //保存设置文件名
        this.fileName = fileName;

        //加载设置
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // One editor is created here and reused by every saveData call.
        mEditor = mSharedPreferences.edit();
        mEditor.commit();
    }

    //Methods__________________________________________
    /**
     * 获得文件名称
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * 写入一个int参数设置
     */
    public void saveData(String key, int value)
    {
        //保存参数
        mEditor.putInt(key, value);
        // commit() writes to disk synchronously on the calling thread before returning. Each save
        // writes one key.
        mEditor.commit();
    }

    /**
     * 写入一个String参数设置
     */
    public void saveData(String key, String value)
    {
        //保存参数
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 写入一个boolean参数设置
     */
    public void saveData(String key, boolean value)
    {
        //保存参数
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 写入一个float参数设置
     */
    public void saveData(String key, float value)
    {
        //保存参数
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    /**
     * 写入一个Long参数设置
     */
    public void saveData(String key, long value)
    {
        //保存参数
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * 读取一个int参数设置
     *
     * @param key          参数名称描述
     * @param defaultValue 未找到时的默认值
     * @return 返回读取的值
     */
    public int readData(String key, int defaultValue)
    {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 读取一个String参数设置
     *
     * @param key          参数名称描述
     * @param defaultValue 未找到时的默认值
     * @return 返回字符串
     */
    public String readData(String key, String defaultValue)
    {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * 读取一个boolean参数设置
     *
     * @param key          参数名称描述
     * @param defaultValue 未找到时的默认值
     * @return 返回读取的值
     */
    public boolean readData(String key, boolean defaultValue)
    {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 读取一个float参数设置
     *
     * @param key          参数名称描述
     * @param defaultValue 未找到时的默认值
     * @return 返回读取的值
     */
    public float readData(String key, float defaultValue)
    {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * 读取一个long参数设置
     *
     * @param key          参数名称描述
     * @param defaultValue 未找到时的默认值
     * @return 返回读取的值
     */
    public long readData(String key, long defaultValue)
    {
        return mSharedPreferences.getLong(key, defaultValue);
    }

}
