package com.facebook.react;

/** Stand-in for React Native's ReactApplication: only the members this app calls. */
public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
