/*
 * A Glide module that sizes Glide's caches: a memory cache and a bitmap pool that share 40% of the
 * maximum heap, and a disk LRU cache of up to 512 MB in a thumb folder under the app's cache path.
 * The constructor builds these once; applyOptions hands them to the GlideBuilder and makes the
 * instance it runs on the shared one returned by get(), so other code reaches the same memory
 * cache Glide is given.
 */
package com.mivovel.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.LruCache;
import com.mivovel.data.FPath;

/**
 * Description:图片加载基本配置
 */
public class ImageLoaderConfig implements GlideModule {
    /**
     * 本次配置实例
     */
    private static volatile ImageLoaderConfig CONFIG = null;
    /**
     * Guards lazy creation in get(); CONFIG being volatile makes the finished instance visible to
     * other threads.
     */
    private static final Object LOCK = new Object();
    /**
     * 内存缓存大小
     */
    private int memorySize;
    /**
     * 磁盘缓存配置
     */
    private DiskLruCacheFactory mDiskLruCacheFactory;
    /**
     * 磁盘缓存
     */
    private DiskCache mDiskCache;
    /**
     * 内存缓存器
     */
    private LruCache<Key, Resource<?>> mLruCache;

    /**
     * Example: with a 256 MB heap limit, memorySize is about 102 MB. The memory cache and the
     * bitmap pool each get half of it, so together they stay within about 40% of the heap.
     */
    public ImageLoaderConfig() {
        // 内存最大可使用40%
        memorySize = (int) (Runtime.getRuntime().maxMemory() * 0.4);

        // Requires FPath to be ready, since the directory is built from its cache path.
        String mDiskCacheDir = FPath.get().SDCARD_DATA_CACHE + "thumb/";
        //磁盘最大可以使用512兆，超出时自动删除旧的缓存图片
        mDiskLruCacheFactory = new DiskLruCacheFactory(mDiskCacheDir, 512 * 1024 * 1024);
        // getDiskCache returns this object; GlideBuilder is handed the factory, not this instance.
        mDiskCache = mDiskLruCacheFactory.build();
        // Half of memorySize; being an LruResourceCache it is also a MemoryCache, which the cast
        // in applyOptions relies on.
        mLruCache = new LruResourceCache(memorySize / 2);

    }

    /**
     * 获取ImageLoaderConfig
     */
    public static ImageLoaderConfig get() {
        /** 避免重复创建 */
        if (CONFIG == null) {
            // Checked again inside the lock so two threads racing past the first check create only
            // one instance.
            synchronized (LOCK) {
                if (CONFIG == null)
                    CONFIG = new ImageLoaderConfig();
            }
        }
        return CONFIG;
    }

    /**
     * @return the mDiskCache
     */
    public DiskCache getDiskCache() {
        return mDiskCache;
    }

    /**
     * 获取内存大小
     */
    public int getMemorySize() {
        return memorySize;
    }

    /**
     * 获取内存缓存器
     */
    public LruCache<Key, Resource<?>> getLruCache() {
        return mLruCache;
    }

    @Override
    public void applyOptions(Context ctx, GlideBuilder builder) {
        // Replaces any instance get() already created, so later get() calls return the one whose
        // caches Glide was given.
        CONFIG = this;
        // 设置内存配置
        builder.setMemoryCache((MemoryCache) mLruCache);
        // 设置磁盘缓存配置
        builder.setDiskCache(mDiskLruCacheFactory).setBitmapPool(new LruBitmapPool(memorySize / 2))
                // RGB_565以二进制方式存储每个像素，正常情况下,32位的ARGB_8888格式每像素取4字节
                // Format.PREFER_RGB_565会强制图片的解码使用16位的RGB_565格式存储 每像素则只用2字节
                // 说明一下这里降低画质，可以减少图片占用内存
                .setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).setResizeExecutor(GlideExecutor.newSourceExecutor())
                .setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor());
    }

    /**
     * Registers nothing, leaving Glide's default components.
     */
    @Override
    public void registerComponents(Context ctx, Glide glide, Registry registry) {
    }

}
