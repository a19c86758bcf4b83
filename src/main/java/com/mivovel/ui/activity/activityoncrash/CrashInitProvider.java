/*
 * Installs the crash-handling library as soon as the app process starts, by doing it in a content
 * provider's onCreate, which the system calls on the main thread during application startup. The
 * provider serves no data: every query, insert, update, delete and type lookup returns null or
 * zero.
 */
package com.mivovel.ui.activity.activityoncrash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 崩溃收集初始化类
 *
 */
public class CrashInitProvider extends ContentProvider {


    /**
     * 初始化CustomActivityOnCrash
     *
     * @return true if the provider was successfully loaded; false otherwise
     */
    @Override
    public boolean onCreate() {
        // getContext() is usable here because the system attaches the provider to its context
        // before calling onCreate.
        CustomActivityOnCrash.install(getContext());
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings,
                        @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues,
                      @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
}
