/*
 * Posts, cancels and checks the app's notifications. sendNotice returns a process-wide increasing
 * id that cancelNotification later takes, and gotoSet opens the settings screen when
 * isNotificationEnabled reports them blocked.
 */
package com.solrinor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils {

    /** The channel of the app's notifications (camera alarms); its sound is set in the system settings. */
    public static final String CHANNEL_ID = "solrinor_camera_id_channel";
    /**
     * Shared by every sendNotice call; it starts over from 0 each time the process starts.
     */
    private static int notificationId = 0;

    /** Posts a notification on the app's channel, creating the channel first; returns its id. */
    public static int sendNotice(NotificationManager manager, String title, String content, Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so calling
            // this before each post is allowed; the title also becomes the channel's name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel removes the notification once the user taps it.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(content).setAutoCancel(true);
        // Pre-increment makes the first id 1, the second 2, and so on.
        int id = ++notificationId;
        manager.notify(id, builder.build());
        return id;
    }

    public static void cancelNotification(NotificationManager manager, int id) {
        manager.cancel(id);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of the app's notification settings. */
    public static void gotoSet(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // startActivity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
