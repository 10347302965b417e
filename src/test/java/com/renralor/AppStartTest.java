/*
 * Robolectric tests that start the app the way the launcher would and follow it through the
 * permission gate into MainActivity. They check that the React context created there sees that
 * activity and holds exactly three native modules, in the order their packages supply them. A
 * second test hands a Firebase message to the service that the package manager resolves for
 * messaging events. It then replays the resulting notification's tap intent into a new
 * MainActivity and expects the payload to reach JavaScript as a getPushNotif event. Both tests
 * idle the main looper, because the instance manager builds the context on a later looper turn.
 */
package com.renralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.messaging.RemoteMessage;
import com.renralor.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Looks the context up again on every call; it stays null until the main looper has run the
     * posted creation task.
     */
    private static ReactContext react(Application app) {
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Test
    public void launcherGateGoesOnToMainActivityWhichHostsTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With the gate's permissions already granted, it goes straight on instead of asking, so
        // its next started activity is MainActivity.
        shadowOf(app).grantPermissions(PermissionActivity.PERMISSIONS);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        // Runs the posted context creation; without this step react(app) returns null.
        shadowOf(Looper.getMainLooper()).idle();

        // setup() resumes the activity, and the delegate's onResume records it before the context
        // exists; the creation task then copies it into the new context.
        assertSame(activity, react(app).getCurrentActivity());
        List<String> names = new ArrayList<>();
        for (NativeModule module : react(app).getNativeModules()) {
            names.add(module.getName());
        }
        // The comparison is on the whole list, so any extra module or a change in package order
        // fails.
        assertEquals(Arrays.asList("ZDetectionPlugin", "PrimeMobile", "IxbeTo"), names);
    }

    @Test
    public void firebasePushIsShownAndItsTapColdStartsIntoJavaScript() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Confirms that a MESSAGING_EVENT intent for this package resolves to this service, the
        // same lookup Firebase uses to deliver messages.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Payment")));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Payment", shown.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent of the notification's PendingIntent stands for a tap that cold-starts
        // the app; the event is only expected once idle() has created the context.
        Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(new AbstractMap.SimpleEntry<>("getPushNotif", "{\"title\":\"Payment\"}")), react(app).getEmittedEvents());
    }
}
