/*
 * Holds a Context together with the WifiManager taken from its application context, for
 * WifiScanReceiver to read scan results from.
 */
package com.prinevia;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHolder {

	public final Context context;
	public final WifiManager wifiManager;

	public WifiHolder(Context context){
		this.context = context;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

}
