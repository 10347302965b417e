/*
 * Sends one SMS and blocks its caller until the radio reports the outcome. invokeService registers
 * a SmsSentReceiver for a private SENT action, hands that action to SmsManager as the sent
 * PendingIntent and waits on the waiters lock. The receiver stores the outcome in smsSent and
 * errorMessage, then notifies, and the response is built from those two fields.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Sends the request's "text" by SMS to its "phoneNumber" and waits until the radio reports:
 * <code>{params: {sent: true|false, message: error}}</code>. Must be called off the UI thread.
 */
public class SmsSenderService implements INativeService {
    /**
     * Prefixing the action with the class name keeps it apart from other broadcasts.
     */
    private static final String SENT_ACTION = SmsSenderService.class.getName() + ".SENT";

    final Context context;
    final Object waiters = new Object();
    boolean smsSent;
    String errorMessage;

    public SmsSenderService(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        // The lock is held from registering until wait releases it, so the receiver's notify,
        // which needs the same lock, cannot run before the wait and be lost.
        synchronized (waiters) {
            // Reset on every call because the same instance serves repeated sends.
            smsSent = false;
            errorMessage = null;
            context.registerReceiver(new SmsSentReceiver(this), new IntentFilter(SENT_ACTION));
            SmsManager.getDefault().sendTextMessage(request.getString("phoneNumber"), null, request.getString("text"),
                    PendingIntent.getBroadcast(context, 0, new Intent(SENT_ACTION), 0), null);
            waiters.wait();
        }
        return new JSONObject().put(Menus.KEY_PARAMS, new JSONObject().put("sent", smsSent).put(Menus.KEY_MESSAGE, errorMessage));
    }
}
