/*
 * An in-memory DeviceEventBus for tests that records every subscription and every submitted event.
 * listen hands out ids counting up from 1, so the n-th listener registered sits under key n. Both
 * submit forms end in submitForResponse, which logs "name data" and passes the canned reply to any
 * callback at once.
 */
package com.prinevia.zdd;

import com.prinevia.DeviceEventBus;
import com.prinevia.EventSubscription;
import com.prinevia.zdeviceevents.DeviceEventListener;
import com.prinevia.zdeviceevents.ZDeviceEventsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stands for the native event bus in tests: keeps listeners and submits, answers with reply. */
public class RecordingEvents implements DeviceEventBus {
    final Map<Long, DeviceEventListener> listeners = new HashMap<>();
    final List<String> submitted = new ArrayList<>();
    String reply;
    long lastId;

    @Override
    public EventSubscription listen(String eventNameRegExp, DeviceEventListener listener) {
        // Pre-increment makes the first id 1, and ids are never reused after unlisten.
        listeners.put(++lastId, listener);
        return new EventSubscription(lastId);
    }

    @Override
    public void unlisten(EventSubscription subscription) {
        listeners.remove(subscription.id);
    }

    @Override
    public void submit(String name) {
        // A submit without data is logged with "{}" as its payload.
        submit(name, "{}");
    }

    @Override
    public void submit(String name, String data) {
        submitForResponse(name, data, null);
    }

    @Override
    public void submitForResponse(String name, String data, ZDeviceEventsCallback callback) {
        submitted.add(name + " " + data);
        try {
            // Plain submits pass a null callback, so only submitForResponse callers receive reply.
            if (callback != null) {
                callback.onCallback(reply);
            }
        } catch (Exception e) {
            // Checked exceptions from the callback are rethrown unchecked so that they fail the
            // calling test.
            throw new RuntimeException(e);
        }
    }
}
