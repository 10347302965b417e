package com.facebook.react.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/** Stand-in for React Native's JSStackTrace: formats a JavaScript stack. */
public class JSStackTrace {
  /** The message, then one line per frame: "method@file:line:column". */
  public static String format(String message, ReadableArray stack) {
    StringBuilder text = new StringBuilder(message).append(", stack:");
    for (int i = 0; i < stack.size(); i++) {
      ReadableMap frame = stack.getMap(i);
      text.append('\n').append(frame.hasKey("methodName") ? frame.getString("methodName") : "?")
          .append('@').append(frame.hasKey("file") ? frame.getString("file") : "")
          .append(':').append(frame.hasKey("lineNumber") ? frame.getInt("lineNumber") : -1)
          .append(':').append(frame.hasKey("column") ? frame.getInt("column") : -1);
    }
    return text.toString();
  }
}
