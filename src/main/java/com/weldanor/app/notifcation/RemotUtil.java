/*
 * Shows a notification whose content is a custom RemoteViews layout, passed to the constructor by
 * its layout id. The setters write text, images, colours, sizes, progress and click broadcasts
 * into that RemoteViews and return this for chaining. sendRemotView builds a
 * NotificationCompat.Builder with the custom view, the launcher icon and the chosen channel, and
 * passes it to the IWNotification helper. setChanelld should be called first, since the builder
 * uses chanelld. cancel removes the notification by notificationId.
 */
package com.weldanor.app.notifcation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.weldanor.app.R;

/**
 * 描述：自定义通知的简单封装
 */

public class RemotUtil {

    private String chanelld;
    /**
     * Created once in the constructor; later setter changes appear only when sendRemotView posts
     * again.
     */
    private RemoteViews remoteViews ;
    private Context context;
    private NotificationManager mNotificationManager;
    /**
     * Written by both setIntent and setPendingIntent, and the last call wins as the content
     * intent. Example: setPendingIntent(btn, 1, "A") then setIntent(Main) makes a body tap open
     * Main, while btn still sends broadcast "A".
     */
    private PendingIntent pendingIntent;
    private IWNotification mIwNotification;
    private Notification notification;
    /**
     * Used by both sendRemotView and cancel, so both must see the same value.
     */
    private int notificationId = 103;

    public RemotUtil(Context context,int layout){
        this.context = context ;
        mIwNotification = new WNotification(context);
        remoteViews = new RemoteViews(context.getPackageName(),layout);
    }

    public RemotUtil setText(int id, String text){
        remoteViews.setTextViewText(id,text);
        return this ;
    }
    public RemotUtil setImgView(int id, int drawableId){
        remoteViews.setImageViewResource(id,drawableId);
        return this ;
    }
    public RemotUtil setImgView(int id, Bitmap bitmap){
        remoteViews.setImageViewBitmap(id,bitmap);
        return this ;
    }
    public RemotUtil setImgView(int id, Uri uri){
        remoteViews.setImageViewUri(id,uri);
        return this ;
    }
    public RemotUtil setTextColor(int id, int color){
        remoteViews.setTextColor(id,color);
        return this ;
    }
    public RemotUtil setTextSize(int id, int units, float size){
        remoteViews.setTextViewTextSize(id,units,size);
        return this ;
    }
    public RemotUtil setProgressBar(int id, int max, int progess){
        // The progress bar is determinate, so progess is drawn as a fraction of max.
        remoteViews.setProgressBar(id,max,progess,false);
        return this ;
    }
    public RemotUtil setChanelld(String chanelld, String channelName){
        this.chanelld = chanelld;
        NotificationChannel channel = mIwNotification.createNotificationChannel(chanelld,channelName,WNotification.IMPORTANCE_HIGH);
        mIwNotification.addNotificationChannel(channel);
        return this;
    }
    public RemotUtil setNotificationId(int notificationId){
        this.notificationId = notificationId;
        return this;
    }
    public RemotUtil setIntent(Class<?> cls){
        Intent intent = new Intent(context,cls);
        // Uses request code 0 and no flags, so an existing matching PendingIntent is reused as it
        // is.
        pendingIntent = PendingIntent.getActivity(context,0,intent,0);
        return this;
    }
    public RemotUtil setPendingIntent(int id, int requestCode, String action){
        Intent intent = new Intent(action);
        // requestCode keeps broadcasts with the same action apart. Two buttons using action "A"
        // with codes 1 and 2 get separate PendingIntents, while equal codes share one.
        pendingIntent = PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id,pendingIntent);
        return this;
    }

    public void sendRemotView(){
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 24) {
            mNotificationManager.areNotificationsEnabled();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,chanelld);
        // setContent makes the RemoteViews the collapsed notification body.
        builder.setContent(remoteViews);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);
        if(pendingIntent!=null)
        builder.setContentIntent(pendingIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle());
        // A small icon is required, and there is no setter for it, so the launcher icon is always
        // used.
        builder.setSmallIcon(R.mipmap.ic_launcher);
        mIwNotification.showNotification(notificationId,builder,chanelld);
    }

    /**
     * Cancels only the id currently stored, so a setNotificationId call after sending points
     * cancel at a different notification.
     */
    public void cancel() {
        mIwNotification.cancelNotification(notificationId);
    }
}
