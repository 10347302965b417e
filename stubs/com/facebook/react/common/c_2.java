package com.facebook.react.common;

/** Stand-in for React Native's JavascriptException (obfuscated name c_2): an error from JavaScript. */
public class c_2 extends RuntimeException {
  public c_2(String message) {
    super(message);
  }
}
