/*
 * Receives push messages and shows each one as a high-priority notification on a single channel.
 * Tapping it opens MainActivity with the message as JSON text and the notification id as extras.
 * The static methods can also be called from other code: showNotification with a JSONObject, and
 * getDeviceToken to read the current push token.
 */
package com.renralor.firebase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.NotificationUtil;
import com.renralor.MainActivity;

import org.json.custom.JSONObject;

import java.util.Map;

/**
 * The app's push service: a push message is shown as a notification whose tap opens
 * MainActivity with the message.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "push";

    /** The push token of this device, or null while Firebase has none yet. */
    public static String getDeviceToken(Context context) {
        // getToken returns a Task that completes asynchronously, and this method does not wait for
        // it.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        // isSuccessful is true only once the task has already completed successfully. A token that
        // is still being fetched therefore gives null, even if it arrives a moment later.
        return token.isSuccessful() ? token.getResult() : null;
    }

    /** Firebase hands each push here: its data is shown as a notification. */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        JSONObject message = new JSONObject();
        // Only the data payload is copied, key by key, into the JSON object. All values stay
        // strings, and a message without data gives an empty object.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            message.put(entry.getKey(), entry.getValue());
        }
        showNotification(this, message);
    }

    /**
     * Shows the message's "title" and "body"; the tap intent carries the whole message as
     * Menus.KEY_PUSH_MESSAGE and the notification's id as MainActivity.NOTIFICATION_ID.
     */
    public static void showNotification(Context context, JSONObject message) {
        // Masking with Integer.MAX_VALUE keeps the low 31 bits of the clock, so the id is never
        // negative. For example, 2^31 + 5 milliseconds gives id 5.
        int id = (int) (System.currentTimeMillis() & Integer.MAX_VALUE);
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(Menus.KEY_PUSH_MESSAGE, message.toString())
                .putExtra(MainActivity.NOTIFICATION_ID, id);
        // The id is also used as the request code. Intents that differ only in their extras would
        // otherwise match the same PendingIntent, so each notification keeps its own message.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent, 0);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating the channel on every call is harmless. If a channel with this id already
        // exists, it is kept and only its name is updated to the app name.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_HIGH).setName(context.getString(R.string.app_name)).build());
        // optString gives "" when "title" or "body" is missing, so a message without them still
        // shows a notification. setAutoCancel removes the notification when it is tapped.
        manager.notify(id, NotificationUtil.createNotificationBuilder(context, tap, message.optString("title"),
                message.optString("body"), R.drawable.ic_launcher, NotificationCompat.VISIBILITY_PRIVATE,
                NotificationCompat.PRIORITY_HIGH, CHANNEL_ID, 0).setAutoCancel(true).build());
    }
}
