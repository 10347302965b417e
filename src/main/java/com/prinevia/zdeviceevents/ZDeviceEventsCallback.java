/*
 * Takes a response string; implementations may throw JSONException while handling it.
 */
package com.prinevia.zdeviceevents;

import org.json.JSONException;

public interface ZDeviceEventsCallback {
    public void onCallback(String response) throws JSONException;
}
