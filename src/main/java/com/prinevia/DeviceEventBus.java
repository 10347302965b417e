/*
 * Lets callers subscribe, unsubscribe and publish named events without depending on one
 * implementation.
 */
package com.prinevia;

import com.prinevia.zdeviceevents.DeviceEventListener;
import com.prinevia.zdeviceevents.ZDeviceEventsCallback;

/**
 * The device event bus as callers see it; ZDeviceEvents is the native one, setInstance takes
 * another.
 */
public interface DeviceEventBus {
    /**
     * The returned subscription is what unlisten takes to remove this listener.
     */
    EventSubscription listen(String eventNameRegExp, DeviceEventListener listener);

    void unlisten(EventSubscription subscription);

    void submit(String name);

    void submit(String name, String data);

    void submitForResponse(String name, String data, ZDeviceEventsCallback callback);
}
