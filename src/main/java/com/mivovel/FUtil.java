/*
 * Holds one process-wide instance that starts and stops the library. init builds it once from an
 * FApplication and an AppConfig. The constructor stores both, sets up the Country and FMime data
 * when the config enables them, and logs JVM memory. get returns that instance; when init was
 * never called, it tries to build one from the layout preview renderer's current Context. release
 * undoes the config-driven setup and deletes the image compression cache directory, but leaves the
 * instance in place.
 */
package com.mivovel;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mivovel.app.FApplication;
import com.mivovel.common.FLog;
import com.mivovel.config.AppConfig;
import com.mivovel.data.Country;
import com.mivovel.data.FMime;
import com.mivovel.data.FPath;
import com.mivovel.io.IOUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 *  F-Library 的 核心类, 管理着整个框架的加载以及其他内置方法
 */
public class FUtil
{
    /**
     * Volatile so the double-checked null tests in get and init see a fully built instance
     * published by another thread.
     */
    private static volatile FUtil FUTIL;
    private static final Object LOCK_GET = new Object();
    private static final Object LOCK = new Object();

    private FApplication application;
    private AppConfig mAppConfig;

    public FApplication app()
    {
        if (application == null)
        {
            throw new ExceptionInInitializerError("Please invoke Futils(app) on Application#onCreate() and register your Application in manifest.");
        }
        return application;
    }

    /**
     * 获取FUtil单例
     * 请保证已优先使用 FUtil.init，如果获取到 FUtil 对象为NULL，则会使用 MockApplication 获取单例, 此方法也可兼容 Android-Preview-Studio
     *
     * @see FUtil#init(FApplication app, AppConfig appConfig)
     *
     * @return FUtil 实例
     */
    public static final FUtil get()
    {
        // Fast path with no locking once an instance exists; the second check inside the lock
        // stops two callers from both building one.
        if (FUTIL == null)
        {
            synchronized (LOCK_GET)
            {
                if (FUTIL == null)
                {
                    try
                    {
                        // Asks the layout preview renderer for its current Context through
                        // reflection; if the class lookup, method lookup, call or cast fails, the
                        // catch turns it into an ExceptionInInitializerError.
                        Class<?> clazz = Class.forName("com.android.layoutlib.bridge.impl.RenderAction");
                        Method method = clazz.getDeclaredMethod("getCurrentContext");
                        Context context = (Context) method.invoke(null);// 获取当前 Context
                        // init runs while LOCK_GET is held and takes its own LOCK, so this nests
                        // one lock inside the other.
                        init(new MockApplication(context), new AppConfig());
                    }
                    catch (Throwable ignore)
                    {
                        throw new ExceptionInInitializerError("The FUtils framework is not initialize, It is recommended that you initialize in the onCreate method in Application.");
                    }
                }
            }
        }
        return FUTIL;
    }

    /**
     * FUtils 类初始化
     * 请优先在 FApplication#onCreate 调用
     *
     * @param app {@link FApplication}
     * @param appConfig {@link AppConfig}
     */
    public static void init(FApplication app, AppConfig appConfig)
    {
        // Only the first call creates the instance; later calls are ignored even with a different
        // app or config, so the first configuration stays in effect.
        if (FUTIL == null)
        {
            synchronized (LOCK)
            {
                if(FUTIL == null)
                {
                    FUTIL = new FUtil(app, appConfig);
                }
            }
        }
    }

    /**
     * 销毁FUtils
     */
    public synchronized void release()
    {
        // FUTIL is not cleared here, so get keeps returning this same instance after release.
        FLog.d("\n<F>--------------------------------------------------------------------<F>\n");
        FLog.d("Start to release the FUtils framework ...");

        // Checks the same config flags the constructor checked, so only the data that was set up
        // is released.
        if (mAppConfig.isUseCountry())
        {
            Country.release();
        }

        if (mAppConfig.isUseMimeType())
        {
            FMime.release();
        }

        // 删除图片压缩缓存目录
        IOUtils.delete(new File(FPath.get().SDCARD_CACHE_IMAGE_COMPRESS));

        FLog.d("FUtils release init is complete");
        FLog.d("\n<F>--------------------------------------------------------------------<F>\n");
    }

    public AppConfig getAppConfig()
    {
        return mAppConfig;
    }

    /**
     * Mock Application 类, 用于布局预览环境
     */
    private static class MockApplication extends FApplication
    {
        public MockApplication(Context context)
        {
            // Attaches the given Context as the base context, so the mock stands in as an
            // Application backed by the preview Context.
            attachBaseContext(context);
        }

        @Override
        protected AppConfig getAppConfig()
        {
            // Each call returns a new default AppConfig.
            return new AppConfig();
        }
    }

    /**
     * The lint suppression covers the String.format calls here, which pass no explicit Locale.
     */
    @SuppressLint("DefaultLocale")
    private FUtil(FApplication app, AppConfig appConfig)
    {
        // Both arguments are required; if either is null, this throws and prints both values in
        // the message.
        if (app == null || appConfig == null)
        {
            throw new NullPointerException(String.format("FUtils init parameter is null:\napp = %s\nconfig = %s\n<F>--------------------------------------------------------------------<F>\n", app, appConfig));
        }

        FLog.d("\n<F>--------------------------------------------------------------------<F>\n");
        FLog.d("Start to init the FUtils framework ...");

        long startTime = System.currentTimeMillis();

        this.application = app;
        this.mAppConfig = appConfig;

        // get is called only when its flag is on, so whatever work get does happens during init
        // and not later.
        if (mAppConfig.isUseCountry())
        {
            Country.get();
        }

        if (mAppConfig.isUseMimeType())
        {
            FMime.get();
        }

        // 记录内存
        long maxMemory = Runtime.getRuntime().maxMemory();
        long mTotalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();

        // Bytes become whole megabytes by integer division, e.g. 268435456 / 1024 / 1024 = 256,
        // and any remainder below 1 MB is dropped.
        FLog.d(String.format(
                "The JVM parameter:\ntotalMemory = %sMB\nfreeMemory = %sMB\nmaxMemory = %sMB",
                (mTotalMemory / 1024 / 1024),
                (freeMemory / 1024 / 1024),
                (maxMemory / 1024 / 1024))
        );

        // startTime was taken before the fields were set, so this time covers the Country and
        // FMime setup and the memory logging.
        FLog.d("FUtils framework init is complete.\nTotal time:"+(System.currentTimeMillis() - startTime)+"ms");
        FLog.d("\n<F>--------------------------------------------------------------------<F>\n");
    }
}
