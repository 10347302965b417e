package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for React Native's ReactRootView: the view JavaScript would render into; starting the
 * application has the instance manager create the React context.
 */
public class ReactRootView extends FrameLayout {
  private String moduleName;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
    this.moduleName = moduleName;
    // Unlike React Native's view, this one is never attached to the manager.
    reactInstanceManager.createReactContextInBackground();
  }

  public String getJSModuleName() {
    return moduleName;
  }
}
