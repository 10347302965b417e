package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactContext: the application context with the current activity,
 * the native modules, and the JavaScript event emitter, which keeps every event emitted.
 */
public class ReactContext extends ContextWrapper {
  private final List<Map.Entry<String, Object>> emittedEvents = new CopyOnWriteArrayList<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
      (eventName, data) -> emittedEvents.add(new AbstractMap.SimpleEntry<>(eventName, data));
  private List<NativeModule> nativeModules = new ArrayList<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    // Only RCTDeviceEventEmitter can be asked for; any other interface throws ClassCastException
    // here, unlike React Native, which returns the JavaScript module named.
    return jsInterface.cast(emitter);
  }

  /** The events emitted to JavaScript so far, in order, as (name, data). */
  public List<Map.Entry<String, Object>> getEmittedEvents() {
    return emittedEvents;
  }

  public void setNativeModules(List<NativeModule> modules) {
    nativeModules = modules;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : nativeModules) {
      if (moduleInterface.isInstance(module)) {
        return moduleInterface.cast(module);
      }
    }
    return null;
  }

  public List<NativeModule> getNativeModules() {
    return nativeModules;
  }
}
