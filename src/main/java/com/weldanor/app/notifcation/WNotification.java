/*
 * Wraps the system NotificationManager behind IWNotification. A caller builds a channel, registers
 * it, then posts or cancels by id. The manager is looked up once in the constructor and shared by
 * all calls; each call quietly does nothing when it is null. Channel steps are skipped below
 * Android 8, where posting works without a channel.
 */
package com.weldanor.app.notifcation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * IWNotification over the system NotificationManager.
 */
public class WNotification implements IWNotification {

    /**
     * Same value as NotificationManager.IMPORTANCE_HIGH (API 24).
     */
    public static final int IMPORTANCE_HIGH = 4;

    /**
     * Looked up once and null-checked on every use rather than in the constructor.
     */
    private final NotificationManager manager;

    /**
     * getSystemService can return null; the methods below guard against that instead of throwing.
     */
    public WNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public NotificationChannel createNotificationChannel(String channelId, String channelName, int importance) {
        // Channels exist from Android 8; older systems get null and post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // The importance is passed through unchanged, for example IMPORTANCE_HIGH (4) from the
        // constant above.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // Vibration and public lock-screen visibility are set on every channel this method
        // creates.
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        return channel;
    }

    @Override
    public void addNotificationChannel(NotificationChannel channel) {
        // The null check also covers the null that createNotificationChannel returns below Android
        // 8, so that result can be passed in directly.
        if (manager != null && channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void showNotification(int notificationId, NotificationCompat.Builder builder, String channelId) {
        if (manager == null || builder == null) {
            return;
        }
        // With a null channelId the builder keeps whatever channel it already had.
        if (channelId != null) {
            builder.setChannelId(channelId);
        }
        // build() runs at post time, so builder changes made before this call appear in the
        // notification.
        manager.notify(notificationId, builder.build());
    }

    @Override
    public void cancelNotification(int notificationId) {
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}
