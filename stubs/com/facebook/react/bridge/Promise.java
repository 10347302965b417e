package com.facebook.react.bridge;

/** Stand-in for React Native's Promise: only the members this app calls. */
public interface Promise {
  void resolve(Object value);

  void reject(Throwable throwable);
}
