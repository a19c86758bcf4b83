/*
 * Static helpers that read display metrics from FContext and the app context and package name from
 * FUtil and FPath. They cover dp/px conversion, heights for fixed aspect ratios, AsyncTask
 * launching, key injection on a worker thread, file Uris that switch to FileProvider from API 24,
 * host:port extraction and opening the app's settings page.
 */
package com.mivovel.common;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.mivovel.FUtil;
import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.data.FPath;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 一些公共方法
 */
public class Util {

    public static int dipToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * FContext.get().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDip(float px) {
        return (int) (px / FContext.get().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 16:9
     */
    public static int getScaleScreen16Than9Height() {
        return getScale16Than9Height(FContext.get().getDisplayMetrics().widthPixels);
    }

    /**
     * 4:3
     */
    public static int getScaleScreen4Than3Height() {
        return getScale4Than3Height(FContext.get().getDisplayMetrics().widthPixels);
    }

    /**
     * 16:9
     */
    public static int getScale16Than9Height(int width) {
        // 0.5625 is 9/16, so a 1080-pixel width gives 607 after truncation.
        return (int) (1.0 * width * 0.5625);
    }

    /**
     * 4:3
     */
    public static int getScale4Than3Height(int width) {
        // Dividing by about 4/3 scales by three quarters: a 1080 width gives 810.
        return (int) (1.0 * width / 1.333333333333333);
    }

    /**
     * 启用异步线程
     */
    public static <Params> void multiThreadAsyncTask(AsyncTask<Params, ?, ?> task, Params... params) {
        // From Gingerbread up the task goes to the shared thread pool, so several tasks can run at
        // once instead of queuing one after another.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            task.execute(params);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * 发送一个按键事件
     */
    public static void sendKey(final int keyCode) {
        // The key is sent from a new thread because sendKeyDownUpSync blocks until the event is
        // handled; any failure is only printed.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取Uri
     */
    public static Uri getUri(String path) {
        Uri uri;
        // From API 24 a content Uri comes from FileProvider; its authority is the package name
        // plus a string resource, and it must match a provider declared in the manifest, or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = FUtil.get().app();
            //7.0及以上通过FileProvider获取
            uri = FileProvider.getUriForFile(
                    context,
                    FPath.get().PACKAGE_NAME + context.getResources().getString(R.string.getfileuri),
                    new File(path)
            );
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    /**
     * 获取自定义的FileProvider
     */
    public static Uri getUri(Uri uri) {
        // Uses uri.getPath() as a file path, so the input is expected to be a file Uri; the
        // authority suffix here is a fixed ".fileProvider", not the resource used by
        // getUri(String).
        return Build.VERSION.SDK_INT >= 24 ?
                FileProvider.getUriForFile(
                        FUtil.get().app(),
                        FPath.get().PACKAGE_NAME + ".fileProvider",
                        new File(uri.getPath())
                ) :
                uri;
    }

    /**
     * 获取hostPort
     */
    public static String getHostAndPort(String url) {
        try {
            URL tmp = new URL(url);
            String hostAndPort = tmp.getHost();
            int port = tmp.getPort();
            if (port > 0) hostAndPort = hostAndPort + ":" + port;
            return hostAndPort;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 跳转到APP权限设置
     */
    public static void startAppSetting() {
        Context context = FUtil.get().app();
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up opens the app details screen by action; API 8 and below targets the older
        // settings component with the package in an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
}
