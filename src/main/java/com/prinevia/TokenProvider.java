/*
 * Reads the app-risk server token from the app's private shared preferences through one shared
 * instance.
 */
package com.prinevia;

import android.content.Context;

/**
 * Gives the token that authorises requests to the app-risk server, as the cloud login stored it.
 */
public class TokenProvider {
    private static final TokenProvider instance = new TokenProvider();

    public static TokenProvider getInstance() {
        return instance;
    }

    /**
     * @return the stored token, or "" before one is stored
     */
    public String getToken(Context context) {
        // Read from preferences on each call, with nothing cached, so a token stored later is
        // returned by the next call.
        return context.getSharedPreferences("zdetection_token", Context.MODE_PRIVATE).getString("token", "");
    }
}
