/*
 * Calls resetTimerDisableClick on the SessionTimeOut instance for this context and sends back no
 * response; KillNativeIdleTimeout instead clears that instance's logout message flag.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.utils.SessionTimeOut;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Starts the session idle timeout.
 */
public class StartNativeIdleTimeout implements INativeService {

    private final Context context;

    public StartNativeIdleTimeout(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        SessionTimeOut.getInstance(context).resetTimerDisableClick();
        return null;
    }
}
