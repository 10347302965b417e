package com.facebook.react.modules.core;

/** Stand-in for React Native's DeviceEventManagerModule: only the emitter interface this app uses. */
public class DeviceEventManagerModule {
  /** The JavaScript module that receives device events; ReactContext keeps what is emitted. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
