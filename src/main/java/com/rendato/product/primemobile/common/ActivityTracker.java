/*
 * Application-wide lifecycle callback that applies the same handling to every activity. On
 * creation it locks portrait orientation and initializes services. It forwards pause and resume to
 * the SessionTimeOut instance obtained for that activity. On start it records the activity as
 * current and runs a start check. It only receives these calls once registered with the
 * Application, and the remaining callbacks do nothing.
 */
package com.rendato.product.primemobile.common;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.rendato.product.security.startup.ActivityStartHandler;
import com.rendato.product.primemobile.common.utils.SessionTimeOut;
import com.rendato.product.primemobile.common.utils.Utils;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set to the last activity that reached onStart and never cleared on stop or destroy, so it
     * can refer to an activity that is no longer visible.
     */
    private Activity currentActivity;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Utils.initServices(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        SessionTimeOut.getInstance(activity).onPause();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        SessionTimeOut.getInstance(activity).onResume();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        // This runs on every start, including a return from the background, not only after
        // creation.
        new ActivityStartHandler(activity).check();
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }
}
