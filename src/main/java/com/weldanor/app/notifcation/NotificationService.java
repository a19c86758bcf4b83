/*
 * Listens for notifications that other apps post and remove, as a NotificationListenerService.
 * Each posted event is handed to a single-thread executor, so any work on it runs off the callback
 * thread, one event at a time. The executor is shut down in onDestroy. The static helpers check
 * whether this package has listener access and, if not, start the service and toggle the component
 * to prompt the system to rebind it.
 */
package com.weldanor.app.notifcation;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监听通知
 */
@SuppressLint("OverrideAbstract")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    /**
     * A single worker thread keeps posted events in arrival order. It is shut down in onDestroy,
     * so it belongs to one service instance.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onNotificationPosted(final StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public void onDestroy() {
        // shutdown rejects new tasks but lets queued ones finish, and it runs before the
        // superclass teardown.
        executor.shutdown();
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent mIntent) {
        return super.onBind(mIntent);
    }

    /**
     * 根据监听状态启动服务，并重新启用组件以重新绑定
     * @param context context
     */
    public static void isRun(Context context) {
            // The helper returns true when the package is not in the enabled-listener list, so
            // this branch runs only while access is missing.
            if (!isNotificationListenerServiceEnabled(context)) {
                context.startService(new Intent(context, NotificationService.class));
                //重绑定通知，主要是应对主动禁用后待启动处理。
                PackageManager pm = context.getPackageManager();
                // Disabling and then re-enabling the component, in that order, is the rebinding
                // step that the comment above describes. DONT_KILL_APP keeps the app's process
                // running during both changes.
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
    }

    // 本应用不在已启用的监听列表中时返回 true
    public static boolean isNotificationListenerServiceEnabled(Context context) {
        // Reads the set of package names that the user has granted notification-listener access.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return false;
        }
        return true;
    }
}
