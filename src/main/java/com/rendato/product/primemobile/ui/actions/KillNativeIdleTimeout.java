/*
 * Turns off the idle-timeout logout message on the SessionTimeOut instance for this context and
 * sends back no response; StartNativeIdleTimeout is the call that resets its timer.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.utils.SessionTimeOut;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Stops the session idle timeout from being reported.
 */
public class KillNativeIdleTimeout implements INativeService {

    private final Context context;

    public KillNativeIdleTimeout(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        // Only the message flag is changed; this call does not touch the timer itself.
        SessionTimeOut.getInstance(context).setMsgLogout(false);
        return null;
    }
}
