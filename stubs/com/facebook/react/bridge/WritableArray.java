package com.facebook.react.bridge;

/** Stand-in for React Native's WritableArray: an array handed to JavaScript. */
public interface WritableArray extends ReadableArray {
  void pushString(String value);

  void pushInt(int value);

  void pushDouble(double value);

  void pushBoolean(boolean value);

  void pushNull();

  void pushMap(ReadableMap value);

  void pushArray(ReadableArray value);
}
