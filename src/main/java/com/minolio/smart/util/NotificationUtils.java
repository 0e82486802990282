/*
 * Posts high-importance notifications that play a sound, either a bundled doorbell or alarm tone
 * or a URI supplied by the caller. Each method fills a NotificationCompat builder with the
 * optional title and text. On Android 8.0 and later it first registers a channel carrying the same
 * sound, because on those versions the channel, not the builder, decides what plays. All three
 * methods post under one notification id, so any new notification replaces whichever one was
 * showing. The doorbell and alarm channels use fixed ids, while the URI variant derives its
 * channel id from the sound.
 */
package com.minolio.smart.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.minolio.smart.R;

/**
 * 通知工具类
 */

public class NotificationUtils {
    private static String channelId_doorbell = "anhome_doorbell";
    private static String channelId_alarm = "anhome_alarm";

    public static void showDoorbellNotification(Context context, String title, String content){
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // 门铃铃声
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.my_doorbell);
        // The android.resource URI names the raw resource by its numeric id inside this app's
        // package. Before 8.0, this builder sound is the one that plays.
        builder.setSound(sound);

        // A null title or text is left unset rather than passed to the builder; the same rule
        // holds in all three methods.
        if(title != null) {
            builder.setContentTitle(title);
        }

        if(content != null) {
            builder.setContentText(content);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channelId_doorbell, context.getString(R.string.the_bell), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            // Registering an id that already exists keeps the sound the channel was first created
            // with. Later calls here only re-apply the channel to the builder.
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId_doorbell);
        }
        builder.setSmallIcon(R.drawable.push);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Id 123 is shared with both showNotification overloads, so a doorbell notification
        // replaces an alarm one still on screen, and the reverse.
        manager.notify(123,notification);
    }

    /**
     * 显示自定义的标题内容和通知
     */
    public static void showNotification(Context context, String title, String content) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // 报警铃声
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.my_alarm);
        builder.setSound(sound);

        if(title != null) {
            builder.setContentTitle(title);
        }

        if(content != null) {
            builder.setContentText(content);
        }
        builder.setSmallIcon(R.drawable.push);
        builder.setAutoCancel(true);

        /* 适配android8.0 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The alarm channel has its own id and name, so users can control its sound and
            // importance apart from the doorbell channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId_alarm, context.getString(R.string.alarm), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId_alarm);
        }

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The same id 123 means this alarm replaces any doorbell or custom-sound notification
        // currently shown.
        manager.notify(123,notification);
    }

    /**
     * 显示自定义的标题内容和通知
     */
    public static void showNotification(Context context, String title, String content, Uri uri) {
        // Plays the caller's sound; on 8.0+ each sound gets its own channel, since a channel keeps
        // the sound it was first created with.
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);


        builder.setSound(uri);

        if(title != null) {
            builder.setContentTitle(title);
        }

        if(content != null) {
            builder.setContentText(content);
        }
        builder.setSmallIcon(R.drawable.push);
        builder.setAutoCancel(true);

        /* 适配android8.0 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = channelId_alarm + "_" + uri;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.an_home), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // As in the other methods, posting under id 123 replaces the previous notification rather
        // than stacking a new one.
        manager.notify(123,notification);
    }
}
