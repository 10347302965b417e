/*
 * Answers whether the active network is Wi-Fi, and which SSID it has, from the system's
 * connectivity and Wi-Fi services.
 */
package com.prinevia.zdetection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The state of the Wi-Fi connection.
 */
public class WifiHelper {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only for a connected active network of TYPE_WIFI; mobile data or no network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return the SSID without its quotes, or null when Wi-Fi is off or the SSID is hidden from the app
     */
    public static String getCurrentSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // A missing manager, missing info, null SSID or the system's UNKNOWN_SSID placeholder all
        // give null.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // Strips one leading and one trailing quote: "\"Office\"" becomes Office, and an unquoted
        // name is left as it is.
        return info.getSSID().replaceAll("^\"|\"$", "");
    }
}
