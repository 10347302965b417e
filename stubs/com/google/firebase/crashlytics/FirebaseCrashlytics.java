package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics: there is no crash-report server, so log lines and recorded
 * exceptions go to the Android log.
 */
public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.i("Crashlytics", message);
  }

  public void recordException(Throwable throwable) {
    Log.e("Crashlytics", "recorded", throwable);
  }
}
