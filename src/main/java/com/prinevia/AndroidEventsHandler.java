/*
 * Handler bound to the given looper that forwards each queued message to the ZDeviceEvents
 * singleton.
 */
package com.prinevia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prinevia.zdeviceevents.ZDeviceEvents;

/**
 * Submits the queued Android events to the device event bus, on the AndroidEvents thread.
 */
public class AndroidEventsHandler extends Handler {
    public final AndroidEvents androidEvents;

    public AndroidEventsHandler(AndroidEvents androidEvents, Looper looper) {
        super(looper);
        this.androidEvents = androidEvents;
    }

    /**
     * what is the MessageType ordinal and obj the JSON payload.
     */
    @Override
    public void handleMessage(Message msg) {
        // values()[what] throws ArrayIndexOutOfBoundsException for a what that is not a
        // MessageType ordinal. obj must be a String or the cast fails.
        ZDeviceEvents.getInstance().submit(AndroidEvents.MessageType.values()[msg.what].eventName, (String) msg.obj);
    }
}
