/*
 * Bridges Java to a native event bus over JNI. The constructor loads native libraries and
 * registers itself. After that, listen hands a pattern and a listener to native code and wraps the
 * returned id in an EventSubscription, which unlisten hands back. Native code calls submitToJava
 * to run a listener and take its answer. Submissions without a callback run on a shared bounded
 * pool, and those with one run on the caller's thread.
 */
package com.prinevia.zdeviceevents;

import com.prinevia.DeviceEventBus;
import com.prinevia.EventSubscription;
import com.prinevia.zlog.ZLog;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZDeviceEvents implements DeviceEventBus {

    public static final String TAG = "ZDeviceEvents";

    public static final ThreadPoolExecutor jniThreads;
    private native boolean submitFromJava(String name, String data);
    private native boolean submitFromJavaForResponse(String name, String data, ZDeviceEventsCallback cb);
    private native long registerListenerJava(String regExp, DeviceEventListener listener);
    private native boolean deregisterListenerJava(long id);
    private native boolean registerJava();

    // Called from native code to deliver an event to a registered listener
    @SuppressWarnings("unused") private String submitToJava(Object o, String name, String data) {
        DeviceEventListener listener = (DeviceEventListener) o;

        try {
            // A one-element array lets the callback store the answer. The answer is returned only
            // if the listener calls back before onEvent returns; otherwise null is returned.
            final String[] response = new String[1];
            listener.onEvent(name, data != null ? data : "{}", new ZDeviceEventsCallback() {
                @Override public void onCallback(String result) {
                    response[0] = result;
                }
            });
            return response[0];
        } catch (Exception e) {
            // Any listener exception becomes a JSON object such as {"error":"message"}, which is
            // returned to native code.
            return JSON.put("error", e.getMessage()).toString();
        }
    }

    private void remove(EventSubscription subscription) {
        ZLog.i(TAG, "Removing listener");
        deregisterListenerJava(subscription.id);
    }

    static {
        BlockingQueue<Runnable> jniQueue = new ArrayBlockingQueue<Runnable>(200);
        // Once 4 threads are busy, new tasks queue. More threads, up to 20, start only when all
        // 200 slots are full, and any task beyond that is rejected.
        jniThreads = new ThreadPoolExecutor(4, 20, 10, TimeUnit.SECONDS, jniQueue);
        jniThreads.allowCoreThreadTimeOut(true);
    }

    // INSTANCE
    public ZDeviceEvents() {
        try {
            System.loadLibrary("zcloud");
            ZLog.i(TAG, "Loaded zcloud");
        } catch (Error e) {
            ZLog.i(TAG, "Cannot load zcloud");
        }
        try {
            System.loadLibrary("dd-sdk-lib");
            ZLog.i(TAG, "Loaded dd-sdk-lib");
        } catch (Error e) {
            ZLog.i(TAG, "Cannot load dd-sdk-lib");
        }
        // Called even after a failed load. If no loaded library supplies this method, the call
        // throws UnsatisfiedLinkError out of the constructor.
        this.registerJava();
    }

    public static DeviceEventBus singleton = null;

    public static DeviceEventBus getInstance() {
        synchronized (ZDeviceEvents.class) {
            // Creates the real bus lazily under the class lock, unless setInstance has already put
            // a replacement in place.
            if (singleton == null) { singleton = new ZDeviceEvents(); }
            return singleton;
        }
    }

    public static void setInstance(DeviceEventBus mock) {
        synchronized (ZDeviceEvents.class) {
            singleton = mock;
        }
    }

    @Override
    public EventSubscription listen(String eventNameRegExp, DeviceEventListener listener) {
        Objects.requireNonNull(listener);
        long id = this.registerListenerJava(eventNameRegExp, listener);
        return new EventSubscription(id);
    }

    public EventSubscription listenAll(DeviceEventListener listener) {
        return listen(null, listener);
    }

    @Override
    public void unlisten(EventSubscription subscription) {
        remove(subscription);
    }

    @Override
    public void submit(final String name) {
        submit(name, "{}");
    }

    @Override
    public void submit(final String name, final String data) {
        submitForResponse(name, data, null);
    }

    @Override
    public void submitForResponse(final String name, final String data, final ZDeviceEventsCallback callback) {
        Objects.requireNonNull(name);
        Objects.requireNonNull(data);
        // Without a callback nothing waits. The native result stays in an unused Future, and if
        // the pool rejects the task, the event is only logged and then dropped.
        if (callback == null) {
            try {
                jniThreads.submit(new Callable<Object>() {
                    @Override
                    public Object call() {
                        return submitFromJava(name, data);
                    }
                });
            } catch (Throwable ex) {
                ZLog.e("jniThreads rejected task, shedding", ex);
            }
        } else {
            // not deferred
            submitFromJavaForResponse(name, data, callback);
        }
    }
}
