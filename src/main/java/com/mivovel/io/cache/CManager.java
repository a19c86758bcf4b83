/*
 * Keeps a named cache as CacheEntity rows in SQLStored, with larger values written as files under
 * a per-name directory. newManager hands out one shared instance per name, and building one starts
 * a background trim of that directory. Keys are hashed with the directory path, so equal keys in
 * different managers map to different rows. put stores small values inline and the rest as file
 * paths; get checks expiry, deletes stale entries and converts to the requested class.
 */
package com.mivovel.io.cache;

import android.text.TextUtils;

import com.mivovel.annotation.JSON;
import com.mivovel.data.FPath;
import com.mivovel.entity.cache.CacheEntity;
import com.mivovel.io.IOUtils;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.net.internal.Util;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache manager
 */

public class CManager {

    /**
     * Expiry in seconds; put turns this and any other value of zero or less into one second before
     * the write time.
     */
    public final static int DEFAULT_CACHE_TIME = -1;

    private final static Map<String, CManager> MAP = new HashMap<>();
    private final static Object LOCK = new Object();

    public static CManager newManager(String uri) {
        CManager manager;
        synchronized (LOCK) {
            manager = MAP.get(uri);
            // The constructor registers itself in MAP while this lock is still held, so later
            // calls with the same name get it back.
            if (manager == null) manager = new CManager(uri);
        }
        return manager;
    }

    private static final long DEFAULT_SIZE = 512L * 1024 * 1024;

    private final File cacheDir;


    private CManager(String uri) {
        cacheDir = new File(FPath.get().SDCARD_DATA_CACHE + uri + "/");
        // Trimming runs off the caller's thread; clean is synchronized, so runs on one manager do
        // not overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean();
            }
        }).start();
        MAP.put(uri, this);
    }

    public static CManager getNet() {
        return newManager("net");
    }

    public <T> T get(String key) {
        return (T) get(key, CacheEntity.class);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> cls) {
        Object data = null;

        // put, delete and hasCache hash the key the same way, so the row is found only for the
        // exact same key string.
        key = Util.md5Hex(cacheDir.getAbsolutePath() + key);
        CacheEntity cache = SQLStored.get().query(CacheEntity.class, key);
        if (cache != null) {
            if (!cache.isOutTime()) {
                // data
                if (CacheEntity.class.equals(cls)) {
                    data = cache;

                } else if (cache.isMapping()) {
                    // A mapped entry whose file is missing or empty is deleted and yields null.
                    File file = new File(cache.getValue());
                    if (file.exists() && file.length() > 0) {
                        // file cache
                        data = CParser.parse(file, cls);
                    } else delete(cache);

                } else {
                    // data and json
                    if (String.class.equals(cls)) {
                    	data = cache.getValue();
                    	
                    } else if (cls.getAnnotation(JSON.class) != null) {
                        // JSON-annotated classes are parsed from the inline value; any class other
                        // than these and String throws.
                        return new Gson().fromJson(cache.getValue(), cls);
                    } else throw new RuntimeException("Not support this class type:" + cls);
                }
            } else delete(cache);
        }
        return (T) data;
    }

    public File getAbsFile(String cache) {
        // Only the given string is hashed, without the directory prefix put adds, so this name
        // differs from the file put writes for the same key.
        return new File(cacheDir, Util.md5Hex(cache));
    }

    public void put(String key, Object value) {
        put(key, value, DEFAULT_CACHE_TIME);
    }

    public void put(String key, Object value, int expire) {
        put(key, value, null, expire);
    }

    public void put(String key, Object value, String ext, int expire) {
        key = Util.md5Hex(cacheDir.getAbsolutePath() + key);
        CacheEntity o = new CacheEntity();
        long now = System.currentTimeMillis();
        // Multiplying by 1L makes the math long, so large second counts do not overflow: 60 gives
        // now + 60000 ms, while 0 or -1 give now - 1000.
        o.setExpired(now + (expire <= 0 ? -1 : expire) * 1L * 1000);
        o.setLastModified(now);
        o.setLastUse(now);
        o.setKey(key);
        //扩展信息存储
        if (!TextUtils.isEmpty(ext)) {
            o.setExtended(ext);
        }
        //------------------------------------(1.简单数据为参数时)
        if (isSampleData(value)) {
            o.setValue(value + "");

            //------------------------------------(2.映射文件为参数时)
        } else if (value instanceof File) {
            // The caller's file is referenced, not copied; deleting this entry later deletes that
            // file too.
            o.setValue(((File) value).getAbsolutePath());
            o.setMapping(true);

            //------------------------------------(3.数据流为参数时)
        } else {
            File file = new File(cacheDir, key);
            IOUtils.write(CConverter.converter(value), file.getAbsolutePath());
            o.setValue(file.getAbsolutePath());
            o.setMapping(true);
        }

        SQLStored.get().insert(o);
    }

    public void delete(CacheEntity o) {
        if (o.isMapping()) IOUtils.delete(new File(o.getValue()));
        SQLStored.get().delete(o);
    }

    public void delete(String key) {
        key = Util.md5Hex(cacheDir.getAbsolutePath() + key);
        CacheEntity o = SQLStored.get().query(CacheEntity.class, key);
        if (o != null) delete(o);
    }

    public boolean hasCache(String key) {
        // Queries with the key hashed the same way as put and get.
        key = Util.md5Hex(cacheDir.getAbsolutePath() + key);
        CacheEntity o = SQLStored.get().query(CacheEntity.class, key);
        // An expired row still counts here, since expiry is only checked in get.
        return o != null;
    }

    public boolean isSampleData(Object data) {
        return data instanceof CharSequence
                || data instanceof Integer
                || data instanceof Long
                || data instanceof Short
                || data instanceof Double
                || data instanceof Float;
    }

    private synchronized void clean() {
        // clean
        final long time = System.currentTimeMillis();
        long size = IOUtils.getSize(cacheDir);
        if (size > DEFAULT_SIZE) {
            // Above 512 MiB every row SQLStored returns for CacheEntity is ranked for deletion.
            ArrayList<CacheEntity> entities = SQLStored.get().query(CacheEntity.class);
            Collections.sort(entities, new Comparator<CacheEntity>() {
                @Override
                public int compare(CacheEntity l, CacheEntity r) {
                    // Expired entries sort before live ones and compare equal to each other; among
                    // live entries the most recently used comes first.
                    if (l.getExpired() < time
                            && r.getExpired() < time)        // 两个都过期
                        return 0;

                    if (l.getExpired() < time
                            && r.getExpired() > time)        // left 过期
                        return -1;

                    if (l.getExpired() > time
                            && r.getExpired() < time)        // right 过期
                        return 1;

                    if (l.getLastUse() > r.getLastUse())    // 最近使用的优先
                        return -1;

                    if (l.getLastUse() < r.getLastUse())    // 较早使用的其次
                        return 1;

                    if (l.getLastUse() > r.getLastUse())
                        return 1;

                    if (l.getLastUse() < r.getLastUse())
                        return -1;

                    return 0;
                }
            });

            // delete entries until the size is within the limit
            for (CacheEntity o : entities) {
                // With 600 MiB on disk, entries are removed until their recorded lengths reach at
                // least 88 MiB.
                if (size <= DEFAULT_SIZE) return;

                if (o.isMapping())
                    IOUtils.delete(new File(o.getValue().toString()));

                SQLStored.get().delete(o);

                // The total drops by each row's stored length rather than by measuring the
                // directory again.
                size -= o.getLength();
            }
        }
    }


}
