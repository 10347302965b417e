package com.facebook.react.bridge;

import java.util.ArrayList;

/** Stand-in for React Native's ReadableArray: an array from JavaScript. */
public interface ReadableArray {
  int size();

  String getString(int index);

  ReadableMap getMap(int index);

  /** The array as plain Java values, nested maps and arrays included. */
  ArrayList<Object> toArrayList();
}
