/*
 * Static notification helpers: getNotificationManager fetches the system manager and registers a
 * channel, which on Android O and later must exist before notifications posted to its id are
 * shown; the builders then set title, text, tap intent and icon for that channel id.
 * createNotification returns a finished Notification, while createNotificationBuilder returns a
 * builder the caller can still change.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.rendato.product.primemobile.common.fingerprint.FingerprintException;

public class NotificationUtil {
    private static Notification buildNotification(Context context, PendingIntent pendingIntent, String title, String body, int icon, int priority, String notificationChannelId) {
        NotificationCompat.Builder notif = new NotificationCompat.Builder(context,notificationChannelId).setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon);

        // Priority is set only on API 21 and up; older devices keep the builder default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notif.setPriority(priority);
        }

        return notif.build();
    }

    public static NotificationManager getNotificationManager(Context context, String notificationChannelId, String channelName, int notificationImportance) {
        // The service name comes from a FingerprintException static call; the result is cast to
        // NotificationManager, so any other service type would throw ClassCastException.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                FingerprintException.deobfuscate(""));

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId,
                    channelName, notificationImportance);

            // If assertions are disabled, a null manager passes here and the next line throws
            // NullPointerException.
            assert notificationManager != null;

            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationManager;

    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, PendingIntent pendingIntent, String title, String body, int icon, int visibility, int priority, String notificationChannelId, int notificationId) {
        NotificationCompat.Builder notif = new NotificationCompat.Builder(context,notificationChannelId).setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notif.setPriority(priority);
            notif.setVisibility(visibility);
        }

        // Only a positive id becomes the count number; for example, 3 sets number 3, while 0 or a
        // negative value leaves it unset.
        if (notificationId > 0) {
            notif.setNumber(notificationId);
        }
        return notif;
    }

    public static Notification createNotification(Context context, PendingIntent pendingIntent, String title, String body, int icon, int priority, String notificationChannelId) {

        return buildNotification(context, pendingIntent, title, body, icon, priority, notificationChannelId);

    }

}
