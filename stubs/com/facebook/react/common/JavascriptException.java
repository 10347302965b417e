package com.facebook.react.common;

/** Stand-in for React Native's JavascriptException: an error from JavaScript. */
public class JavascriptException extends RuntimeException {
  public JavascriptException(String message) {
    super(message);
  }
}
