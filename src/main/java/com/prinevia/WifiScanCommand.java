/*
 * Turns the helper's Wi-Fi scan results into a JSON array with one object per network. Each object
 * holds the network's SSID, BSSID, timestamp and capabilities string, in the order the helper
 * returns them.
 */
package com.prinevia;

import android.net.wifi.ScanResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiScanCommand implements JsonCommand {
    public final WifiCommandHelper helper;
    
    public WifiScanCommand(final WifiCommandHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public Object execute(final JSONArray jsonArray) {
        try {
	        final JSONArray results = new JSONArray();
	        // The optional first argument goes to getScanResults as a boolean and defaults to
	        // false when absent.
	        for (final ScanResult scanResult : this.helper.getScanResults(jsonArray.optBoolean(0, false))) {
	            final JSONObject jsonObject = new JSONObject();
	            jsonObject.put("ssid", scanResult.SSID);
	            jsonObject.put("bssid", scanResult.BSSID);
	            jsonObject.put("timestamp", scanResult.timestamp);
	            jsonObject.put("capabilities", scanResult.capabilities);
	            results.put(jsonObject);
	        }
	        return results;
        }
        catch (Throwable t) {
            // JSONException from put, and anything the helper throws, leave unchecked, so execute
            // needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
