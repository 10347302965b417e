/*
 * Keeps named service URLs in the app's private zdetection_urls preferences file. Before storing,
 * setUrl turns a path beginning with '/' into a full URL on the acceptor base.
 */
package com.prinevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinevia.zdetection.api.v1.enums.ZLogLevel;
import com.prinevia.zdetection.internal.ZDetectionInternal;

public class UrlPreferences {

    public static String getUrl(String name) {
        Context context = ZDetectionInternal.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("zdetection_urls", Context.MODE_PRIVATE);
        return prefs.getString(name, "");
    }

    public static void setUrl(String name, String url) {
        if (!TextUtils.isEmpty(url) && url.charAt(0) == '/') {
            String acceptor = ZDetectionInternal.getAcceptor(ZDetectionInternal.getAppContext());
            // Dropping one trailing slash prevents a doubled slash: a base ending in '/' joined to
            // '/v1/x' would otherwise contain '//v1/x'.
            if (acceptor.endsWith("/")) acceptor = acceptor.substring(0, acceptor.length() - 1);
            url = acceptor + url;
        }
        if (url != null && !url.startsWith("http")) {
            // A value that does not start with http is only logged and is still stored. A null url
            // skips both checks, and putString with null removes the key.
            ZDetectionInternal.logEvent(ZLogLevel.WARNING, "Invalid URL for " + name + ": " + url);
        }
        Context context = ZDetectionInternal.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("zdetection_urls", Context.MODE_PRIVATE);
        prefs.edit()
                .putString(name, url)
                .apply();
    }
}
