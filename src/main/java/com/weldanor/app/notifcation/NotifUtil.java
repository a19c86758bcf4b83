/*
 * Builds and posts a simple status-bar notification through a chained setter API. Each setter
 * stores one value in a field and returns this, so the calls can be chained. sendNotifiction then
 * copies those fields into a NotificationCompat.Builder and passes it, with the id and channel id,
 * to the IWNotification helper created in the constructor. setChanelld should run before sending,
 * because the builder is created with chanelld. cancel removes the notification by the current
 * notificationId.
 */
package com.weldanor.app.notifcation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

/**
 * 描述：通知的简单封装
 */

public class NotifUtil {
    /**
     * Stays null until setIntent is called; sendNotifiction attaches a click action only when this
     * is non-null.
     */
    private PendingIntent pendingIntent;
    private IWNotification mIwNotification ;
    private String chanelld;
    private int smallIcon;
    private int number;
    private String contenttext = "";
    private String title = "";
    private long time;
    private Context context;
    private Bitmap largeIcon;
    /**
     * Both sending and cancel use this id, so a later cancel must see the same value the
     * notification was sent with.
     */
    private int notificationId = 1023;
    /**
     * Static, so it holds the target id from the most recent setIntent call on any instance.
     */
    public static String mtargetId ;

    public NotifUtil(Context context){
        number = 1;
        time = System.currentTimeMillis();
        this.context = context;
        mIwNotification = new WNotification(context);
    }

    public NotifUtil setTitle(String title){
        this.title = title;
        return this;
    }
    public NotifUtil setContentText(String contenttext){
        this.contenttext = contenttext;
        return this;
    }
    public NotifUtil setTime(long time){
        this.time = time;
        return this;
    }
    public NotifUtil setSmallIcon(int smallIcon){
        this.smallIcon = smallIcon;
        return this;
    }
    public NotifUtil setLargeIcon(int largeIcon){
        // Decoded at call time from the resource id; if decoding yields null, sendNotifiction
        // skips the large icon.
        this.largeIcon = BitmapFactory.decodeResource(context.getResources(),largeIcon);
        return this;
    }
    public NotifUtil setIntent(Class<?> cls,String targetIds){
        Intent intent = new Intent(context,cls);
        mtargetId = targetIds;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mtargetId",targetIds);
        // Request code 0 and FLAG_UPDATE_CURRENT make every call for the same activity class reuse
        // one PendingIntent and overwrite its extras, because intents that differ only in extras
        // match. Example: setIntent(A, "x") then setIntent(A, "y") leaves both notifications
        // opening A with mtargetId "y".
        pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        return this;
    }
    public NotifUtil setChanelld(String chanelld,String channelName){
        this.chanelld = chanelld;
        // Registers the channel with high importance as soon as the id is set, before any
        // notification is sent on it.
        NotificationChannel channel = mIwNotification.createNotificationChannel(chanelld,channelName,WNotification.IMPORTANCE_HIGH);
        mIwNotification.addNotificationChannel(channel);
        return this;
    }
    public NotifUtil setNotificationId(int notificationId){
        this.notificationId = notificationId;
        return this;
    }
    public NotifUtil setNumber(int number){
        this.number = number;
        return this;
    }

    public boolean areNotificationsEnabled(){
        NotificationManager notiticationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The enabled check exists only from API 24, so older versions are treated as enabled
        // without asking the system.
        if (Build.VERSION.SDK_INT >= 24) {
            if (notiticationManager.areNotificationsEnabled()) {
                return true;
            }else{
                // Shows a prompt asking the user to enable notifications, then falls through to
                // return false.
                Toast.makeText(context, "请将打开手机通知，并设为重要通知" , Toast.LENGTH_SHORT).show();
            }
        }else {
            return true;
        }
        return false;
    }
    public void sendNotifiction(){
        // Created with chanelld, which stays null if setChanelld was never called.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,chanelld);
        builder.setContentTitle(title);
        builder.setContentText(contenttext);
        builder.setWhen(time);
        builder.setSmallIcon(smallIcon);
        if(largeIcon!=null) builder.setLargeIcon(largeIcon);
        builder.setNumber(number);
        // DEFAULT_ALL applies the default sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setStyle(new NotificationCompat.BigTextStyle());
        if(pendingIntent!=null)
            builder.setContentIntent(pendingIntent);
        mIwNotification.showNotification(notificationId,builder,chanelld);
    }

    public void cancel() {
        mIwNotification.cancelNotification(notificationId);
    }
}
