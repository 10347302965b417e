package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for React Native's ReactActivityDelegate: builds the root view, starts the React
 * application in it and shows it in the activity.
 */
public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;
  private ReactRootView reactRootView;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(activity);
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    reactRootView = createRootView();
    // This runs even when mainComponentName is null; React Native's delegate loads the app only
    // for a non-null name.
    reactRootView.startReactApplication(getReactInstanceManager(), mainComponentName);
    activity.setContentView(reactRootView);
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(activity);
  }
}
