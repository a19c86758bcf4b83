package com.weldanor.app.notifcation;

import android.app.NotificationChannel;

import androidx.core.app.NotificationCompat;

/**
 * What NotifUtil and RemotUtil need from the system notification service.
 */
public interface IWNotification {

    /**
     * A channel with this id, name and importance (one of NotificationManager.IMPORTANCE_*).
     */
    NotificationChannel createNotificationChannel(String channelId, String channelName, int importance);

    /**
     * Registers the channel with the system; registering an existing id updates its name.
     */
    void addNotificationChannel(NotificationChannel channel);

    /**
     * Posts the notification built by builder on channelId; the same id replaces an earlier one.
     */
    void showNotification(int notificationId, NotificationCompat.Builder builder, String channelId);

    void cancelNotification(int notificationId);
}
