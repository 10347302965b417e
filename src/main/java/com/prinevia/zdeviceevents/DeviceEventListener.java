package com.prinevia.zdeviceevents;

/**
 * Receives the events whose name matches the pattern it was registered with.
 */
public interface DeviceEventListener {
    /**
     * The listener may answer through callback before it returns.
     */
    void onEvent(String name, String data, ZDeviceEventsCallback callback);
}
