/*
 * Replaces the default crash behaviour with an error activity. install sets a process-wide
 * uncaught-exception handler and tracks the most recently created non-error activity. On a crash,
 * the handler either passes the crash to the previous handler or records the crash time, starts
 * the error activity, and then finishes the tracked activity and kills the process. The error
 * activity reads the stack trace, config and time back through the getters, and calls
 * restartApplication or closeApplication. The static config is shared by all of these steps.
 */
package com.mivovel.ui.activity.activityoncrash;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常时不直接闪退，而是打开错误界面（默认 {@link DefaultErrorActivity}），
 * 由用户选择重新启动或关闭应用。由 {@link CrashInitProvider} 在进程启动时安装。
 */
public final class CustomActivityOnCrash {

    private static final String TAG = "CustomActivityOnCrash";

    /**
     * Extra keys shared by createErrorIntent and the FromIntent getters; both sides must use the
     * same strings.
     */
    private static final String EXTRA_CONFIG = "com.mivovel.crash.EXTRA_CONFIG";
    private static final String EXTRA_STACK_TRACE = "com.mivovel.crash.EXTRA_STACK_TRACE";
    private static final String EXTRA_CRASH_TIME = "com.mivovel.crash.EXTRA_CRASH_TIME";

    /**
     * The last handled crash time is kept in shared preferences rather than memory, because the
     * process is killed after each crash and memory is lost.
     */
    private static final String SHARED_PREFERENCES_FILE = "mivovel_crash";
    private static final String SHARED_PREFERENCES_FIELD_TIMESTAMP = "last_crash_timestamp";

    /**
     * Cap in characters on the stack trace stored in the Intent; see createErrorIntent for how
     * longer traces are cut.
     */
    private static final int MAX_STACK_TRACE_SIZE = 131071;

    /**
     * Set once per Application by install; the crash handler uses it as the Context for
     * preferences, the package manager and starting the error activity.
     */
    private static Application application;
    private static CrashConfig config = new CrashConfig();
    /**
     * Weak, so that tracking an activity does not keep it alive after it is destroyed; it starts
     * out empty.
     */
    private static WeakReference<Activity> lastActivityCreated = new WeakReference<>(null);

    private CustomActivityOnCrash() {
    }

    /**
     * 安装未捕获异常处理器；同一应用重复调用只安装一次
     */
    public static void install(@Nullable final Context context) {
        // A null context is logged and ignored, so nothing is installed.
        if (context == null) {
            Log.e(TAG, "Install failed: context is null!");
            return;
        }
        Application app = (Application) context.getApplicationContext();
        // A repeat call with the same Application returns here, so lifecycle callbacks are not
        // registered twice.
        if (app == application) {
            return;
        }
        application = app;
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when a CrashHandler is already the default, which prevents a handler from
        // forwarding to another CrashHandler.
        if (!(oldHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // The error activity itself is never recorded, so the crash handler does not
                // finish the screen it has just opened.
                if (activity.getClass() != getErrorActivityClass()) {
                    lastActivityCreated = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public static CrashConfig getConfig() {
        return config;
    }

    public static void setConfig(@NonNull CrashConfig crashConfig) {
        config = crashConfig;
    }

    /**
     * @return 错误界面的 Intent 里带的配置，不是由崩溃打开时为 null
     */
    @Nullable
    public static CrashConfig getConfigFromIntent(@NonNull Intent intent) {
        // The instanceof check returns null both when the extra is absent and when it holds some
        // other type.
        Object value = intent.getSerializableExtra(EXTRA_CONFIG);
        return value instanceof CrashConfig ? (CrashConfig) value : null;
    }

    @Nullable
    public static String getStackTraceFromIntent(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    /**
     * @return 版本、时间、设备和堆栈组成的错误详情
     */
    @NonNull
    public static String getAllErrorDetailsFromIntent(@NonNull Context context, @NonNull Intent intent) {
        // Formats the date with a fixed locale, so the digits and layout do not depend on the
        // device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // If the crash-time extra is absent, the current time is shown instead.
        long crashTime = intent.getLongExtra(EXTRA_CRASH_TIME, System.currentTimeMillis());
        StringBuilder details = new StringBuilder();
        details.append("应用版本：").append(getVersionName(context)).append('\n');
        details.append("崩溃时间：").append(dateFormat.format(new Date(crashTime))).append('\n');
        details.append("设备：").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        details.append("系统版本：Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n\n");
        details.append("堆栈信息：\n");
        String stackTrace = getStackTraceFromIntent(intent);
        details.append(stackTrace == null ? "" : stackTrace);
        return details.toString();
    }

    /**
     * 结束错误界面，重新打开配置的重启界面，并结束当前进程
     */
    public static void restartApplication(@NonNull Activity activity, @NonNull CrashConfig config) {
        Class<? extends Activity> restartClass = config.getRestartActivityClass();
        // With no restart target, restarting becomes the same as closing.
        if (restartClass == null) {
            closeApplication(activity, config);
            return;
        }
        Intent intent = new Intent(activity, restartClass);
        // CLEAR_TASK together with NEW_TASK empties the existing task, so the restart activity
        // opens as its only entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (intent.getComponent() != null) {
            // 与启动器打开时一样
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The start request reaches the system before killCurrentProcess runs, so the restart
        // activity opens in a new process.
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }

    /**
     * 结束错误界面与当前进程
     */
    public static void closeApplication(@NonNull Activity activity, @NonNull CrashConfig config) {
        activity.finish();
        killCurrentProcess();
    }

    private static Class<? extends Activity> getErrorActivityClass() {
        return config.getErrorActivityClass() != null ? config.getErrorActivityClass() : DefaultErrorActivity.class;
    }

    /**
     * 重启界面：配置的界面，没有时取应用的启动界面
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private static Class<? extends Activity> guessRestartActivityClass(@NonNull Context context) {
        // The configured class takes priority; otherwise the package's launcher activity is loaded
        // by name through reflection. The method returns null if there is no launcher intent or
        // the class cannot be found.
        if (config.getRestartActivityClass() != null) return config.getRestartActivityClass();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && intent.getComponent() != null) {
            ComponentName component = intent.getComponent();
            try {
                return (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Restart activity class not found: " + component.getClassName(), e);
            }
        }
        return null;
    }

    private static String getVersionName(Context context) {
        try {
            // Flags 0 requests only basic package info, and the version name is all that is needed
            // here.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "未知";
        }
    }

    private static boolean hasCrashedInTheLastSeconds(Context context) {
        long lastTimestamp = getLastCrashTimestamp(context);
        long currentTimestamp = new Date().getTime();
        // Example: last crash at 10000 ms, now 12000 ms, gap 3000 → 2000 < 3000, so it returns
        // true. The default of -1 gives a huge difference, so it returns false. A stored time
        // later than now (clock moved back) also returns false.
        return lastTimestamp <= currentTimestamp && currentTimestamp - lastTimestamp < config.getMinTimeBetweenCrashesMs();
    }

    private static long getLastCrashTimestamp(Context context) {
        return prefs(context).getLong(SHARED_PREFERENCES_FIELD_TIMESTAMP, -1);
    }

    private static void setLastCrashTimestamp(Context context, long timestamp) {
        // commit writes synchronously, so the timestamp is on disk before the process is killed
        // right after.
        prefs(context).edit().putLong(SHARED_PREFERENCES_FIELD_TIMESTAMP, timestamp).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    private static boolean isStackTraceLikelyConflictive(Throwable throwable, Class<? extends Activity> activityClass) {
        // Walks the throwable and then each cause in turn. It returns true when any frame's class
        // name exactly equals the activity's name. Inner classes such as Name$1 do not match.
        do {
            for (StackTraceElement element : throwable.getStackTrace()) {
                if (element.getClassName().equals(activityClass.getName())) {
                    return true;
                }
            }
        } while ((throwable = throwable.getCause()) != null);
        return false;
    }

    private static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler oldHandler;

        CrashHandler(Thread.UncaughtExceptionHandler oldHandler) {
            this.oldHandler = oldHandler;
        }

        /**
         * Order matters: the decision is made first, then the crashed activity is finished, and
         * the process is killed last on every path except the one that delegates to a non-null old
         * handler.
         */
        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
            Log.e(TAG, "App has crashed, executing CustomActivityOnCrash's UncaughtExceptionHandler", throwable);
            Class<? extends Activity> errorActivityClass = getErrorActivityClass();
            // 关闭、反复崩溃或错误界面自身崩溃时交给原来的处理器
            if (!config.isEnabled() || hasCrashedInTheLastSeconds(application)
                    || isStackTraceLikelyConflictive(throwable, errorActivityClass)) {
                // When there is no previous handler, the code falls through to the finishing and
                // killing steps below.
                if (oldHandler != null) {
                    oldHandler.uncaughtException(thread, throwable);
                    return;
                }
            } else {
                long now = new Date().getTime();
                // Recorded before the error screen starts, so if the error screen crashes within
                // the configured gap, that crash goes to the old handler.
                setLastCrashTimestamp(application, now);

                CrashConfig crashConfig = config.copy();
                crashConfig.setRestartActivityClass(guessRestartActivityClass(application));
                Intent intent = createErrorIntent(application, throwable, crashConfig);
                // NEW_TASK is required to start an activity from the Application context, and
                // CLEAR_TASK drops the task holding the crashed activities.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
            }
            Activity lastActivity = lastActivityCreated.get();
            if (lastActivity != null) {
                // 结束崩溃的界面，以免系统在进程结束后把它重新打开
                try {
                    lastActivity.finish();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Finish crashed activity failed", e);
                }
                lastActivityCreated.clear();
            }
            killCurrentProcess();
        }
    }

    /**
     * 崩溃时打开错误界面的 Intent：堆栈、配置和崩溃时间
     */
    @NonNull
    public static Intent createErrorIntent(@NonNull Context context, @NonNull Throwable throwable, @NonNull CrashConfig crashConfig) {
        // The full printStackTrace output includes the "Caused by" sections, not only the top
        // frames.
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.toString();
        if (stackTrace.length() > MAX_STACK_TRACE_SIZE) {
            // Keeps the result within the cap exactly: the cut leaves 131047 characters, and the
            // 24-character suffix brings it to 131071. Example: a 200000-character trace becomes
            // 131071.
            stackTrace = stackTrace.substring(0, MAX_STACK_TRACE_SIZE - 24) + " [stack trace too large]";
        }
        Intent intent = new Intent(context, crashConfig.getErrorActivityClass() != null ? crashConfig.getErrorActivityClass() : DefaultErrorActivity.class);
        intent.putExtra(EXTRA_STACK_TRACE, stackTrace);
        intent.putExtra(EXTRA_CONFIG, crashConfig);
        intent.putExtra(EXTRA_CRASH_TIME, new Date().getTime());
        return intent;
    }
}
