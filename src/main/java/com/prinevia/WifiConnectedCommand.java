/*
 * Returns a Boolean telling whether Wi-Fi is connected, taken from ConnectivityManager's network
 * info for the Wi-Fi type.
 */
package com.prinevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;

public class WifiConnectedCommand implements JsonCommand
{
    public final WifiCommandHelper helper;
    
    public WifiConnectedCommand(final WifiCommandHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) {
        // The result reports Wi-Fi connection state regardless of arguments.
        final NetworkInfo networkInfo = ((ConnectivityManager)this.helper.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The boolean is boxed, so the JSON caller receives a Boolean object.
        return networkInfo.isConnected();
    }
}
