/*
 * Computes, once per process, the directory paths the framework uses, from the application context
 * obtained through FUtil. The constructor resolves the app's cache and picture directories,
 * falling back to internal storage when the external ones are unavailable. It derives the
 * shared-storage paths from the external storage root and creates the app's own directories.
 * getPath turns a Uri into a readable local file path, copying the content into the cache when no
 * path can be found.
 */
package com.mivovel.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mivovel.FUtil;
import com.mivovel.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 框架使用的路径. 目录路径都以 "/" 结尾
 */
public final class FPath {
    /**
     * 省市区数据文件(assets中)
     */
    public static final String ASSETS_FILE_JSON_COUNTRYS = "country.json";

    private static volatile FPath PATH;
    private static final Object LOCK = new Object();

    /**
     * Double-checked lazy creation; the volatile PATH makes the fully built instance visible to
     * other threads.
     */
    public static FPath get() {
        if (PATH == null) {
            synchronized (LOCK) {
                if (PATH == null) PATH = new FPath(FUtil.get().app());
            }
        }
        return PATH;
    }

    /** 应用包名 */
    public final String PACKAGE_NAME;
    /** 外部存储根目录 */
    public final String SDCARD;
    /** 应用缓存目录(网络缓存、下载等) */
    public final String SDCARD_DATA_CACHE;
    /** 图片压缩缓存目录, FUtil#release 时删除 */
    public final String SDCARD_CACHE_IMAGE_COMPRESS;
    /** 相机照片目录 */
    public final String SDCARD_CAMERA;
    /** 图片目录, 保存的图片放在这里 */
    public final String SDCARD_IMAGE;
    /** 裁切图片的输出目录 */
    public final String SDCARD_IMAGE_CROP;
    /** 截屏目录 */
    public final String SDCARD_SCREENSHOTS;
    /** 截屏目录(部分三星等机型) */
    public final String SDCARD_SCREENSHOTS_SM;
    /** 微信保存的图片 */
    public final String SDCARD_TENCENT_WEIXIN_GALLERY;
    /** QQ保存的图片 */
    public final String SDCARD_TENCENT_QQ_GALLERY;
    /** QQ接收的文件 */
    public final String SDCARD_TENCENT_QQ_FILE;

    private final Context mContext;

    private FPath(Context context) {
        mContext = context;
        PACKAGE_NAME = context.getPackageName();
        // dir appends the trailing slash, which every path below relies on when concatenating.
        SDCARD = dir(Environment.getExternalStorageDirectory());

        File cache = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache is used instead.
        SDCARD_DATA_CACHE = dir(cache != null ? cache : context.getCacheDir());
        SDCARD_CACHE_IMAGE_COMPRESS = SDCARD_DATA_CACHE + "compress/";

        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When there is no external Pictures directory, a Pictures folder under the internal files
        // directory is used; crop/ is appended in both cases.
        SDCARD_IMAGE_CROP = dir(pictures != null ? pictures : new File(context.getFilesDir(), "Pictures")) + "crop/";

        // Built straight onto SDCARD, so if SDCARD is /sd/ this is /sd/DCIM/Camera/.
        SDCARD_CAMERA = SDCARD + Environment.DIRECTORY_DCIM + "/Camera/";
        SDCARD_IMAGE = SDCARD + Environment.DIRECTORY_PICTURES + "/";
        SDCARD_SCREENSHOTS = SDCARD + Environment.DIRECTORY_PICTURES + "/Screenshots/";
        SDCARD_SCREENSHOTS_SM = SDCARD + Environment.DIRECTORY_DCIM + "/Screenshots/";
        SDCARD_TENCENT_WEIXIN_GALLERY = SDCARD + "tencent/MicroMsg/WeiXin/";
        SDCARD_TENCENT_QQ_GALLERY = SDCARD + "tencent/QQ_Images/";
        SDCARD_TENCENT_QQ_FILE = SDCARD + "tencent/QQfile_recv/";

        // The app's own directories are made up front; the shared ones belong to other apps.
        IOUtils.newDirs(SDCARD_DATA_CACHE);
        IOUtils.newDirs(SDCARD_CACHE_IMAGE_COMPRESS);
        IOUtils.newDirs(SDCARD_IMAGE_CROP);
    }

    /**
     * Adds a trailing slash only when one is missing, so /a/cache becomes /a/cache/.
     */
    private static String dir(File file) {
        String path = file.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * Uri 对应的本地文件路径. file:// 直接取路径; content:// 先查媒体库的 _data 列,
     * 查不到时把内容复制到缓存目录并返回副本的路径. 失败时返回 null
     */
    public String getPath(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) return uri.getPath();

        Cursor cursor = null;
        try {
            // Asks the provider for the _data column. Providers that lack the column or throw fall
            // through to copying.
            cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // A path is used only when the file can be read, because the column may name a
                // file the app cannot open.
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        // Fallback: copy the content into the uri/ folder under SDCARD_DATA_CACHE.
        InputStream in = null;
        try {
            in = mContext.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            String name = uri.getLastPathSegment();
            // Characters other than letters, digits, dot, underscore and dash become underscores,
            // so "my photo.jpg" becomes "my_photo.jpg". Two Uris with the same last segment map to
            // the same copy path.
            name = name == null ? String.valueOf(uri.hashCode()) : name.replaceAll("[^A-Za-z0-9._-]", "_");
            String out = SDCARD_DATA_CACHE + "uri/" + name;
            IOUtils.newParentDirs(out);
            // A negative result from IOUtils.write counts as failure and yields null.
            return IOUtils.write(new BufferedInputStream(in), out) >= 0 ? out : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
