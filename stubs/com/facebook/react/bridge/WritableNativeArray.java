package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's WritableNativeArray: a WritableArray backed by a plain list. */
public class WritableNativeArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  static Object toPlain(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public String getString(int index) {
    return (String) values.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) values.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : values) {
      list.add(toPlain(value));
    }
    return list;
  }

  @Override
  public void pushString(String value) {
    values.add(value);
  }

  @Override
  public void pushInt(int value) {
    // Kept as an Integer, so toArrayList gives an Integer, unlike React Native, where numbers read
    // back as Double.
    values.add(value);
  }

  @Override
  public void pushDouble(double value) {
    values.add(value);
  }

  @Override
  public void pushBoolean(boolean value) {
    values.add(value);
  }

  @Override
  public void pushNull() {
    values.add(null);
  }

  @Override
  public void pushMap(ReadableMap value) {
    values.add(value);
  }

  @Override
  public void pushArray(ReadableArray value) {
    values.add(value);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
