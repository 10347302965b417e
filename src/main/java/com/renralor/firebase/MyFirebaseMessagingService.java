package com.renralor.firebase;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /** The push token of this device, or null while Firebase has none yet. */
    public static String getDeviceToken(Context context) {
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        return token.isSuccessful() ? token.getResult() : null;
    }
}
