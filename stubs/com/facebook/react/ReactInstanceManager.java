package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager: creates the ReactApplicationContext with the
 * modules of every package, on a later turn of the main looper as the real one does in the
 * background, then tells its listeners. There is no JavaScript engine.
 */
public class ReactInstanceManager {

  /** Told when the React context exists. */
  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final Application application;
  private final List<ReactPackage> packages;
  private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
  private ReactApplicationContext currentReactContext;
  private Activity currentActivity;
  private boolean creating;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  /** Creates the context once, on the main looper's next turn. */
  public void createReactContextInBackground() {
    if (creating) {
      return;
    }
    creating = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.setCurrentActivity(currentActivity);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
          // Unlike React Native, which adds its core modules first, this context holds only the
          // modules of the listed packages.
          modules.addAll(reactPackage.createNativeModules(context));
        }
        context.setNativeModules(modules);
        currentReactContext = context;
        for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
          listener.onReactContextInitialized(context);
        }
      }
    });
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    if (currentReactContext != null) {
      // Only the activity is set here, while React Native's manager also resumes the context,
      // which calls each module's LifecycleEventListener.onHostResume.
      currentReactContext.setCurrentActivity(activity);
    }
  }
}
