package com.facebook.react.bridge;

/**
 * Stand-in for React Native's PromiseImpl: the promise the host hands to a module, settled
 * through one of two callbacks.
 */
public class PromiseImpl implements Promise {
  private final Callback resolve;
  private final Callback reject;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  @Override
  public void resolve(Object value) {
    resolve.invoke(value);
  }

  @Override
  public void reject(Throwable throwable) {
    // Hands the reject callback only the throwable's message; React Native's PromiseImpl passes an
    // error map with code, message and stack.
    reject.invoke(throwable.getMessage());
  }
}
