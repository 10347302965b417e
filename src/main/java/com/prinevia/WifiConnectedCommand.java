package com.prinevia;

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
        // "connectivity" is CONNECTIVITY_SERVICE and 1 is TYPE_WIFI. The result reports Wi-Fi
        // connection state regardless of arguments.
        final NetworkInfo networkInfo = ((ConnectivityManager)this.helper.context.getSystemService("connectivity")).getNetworkInfo(1);
        networkInfo.isConnected();
        return networkInfo.isConnected();
    }
}
