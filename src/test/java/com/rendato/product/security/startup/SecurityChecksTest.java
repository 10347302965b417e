/*
 * Runs the security checks on a Robolectric device with no debugger attached. An activity started
 * normally must show no alert dialog and must keep running. The debugger check reports false until
 * the app's FLAG_DEBUGGABLE bit is set and true afterwards. The signature check reports true for
 * the application Robolectric builds.
 */
package com.rendato.product.security.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.rendato.product.mobile.utils.SecureActivation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The security checks that ActivityTracker has ActivityStartHandler run on every activity start. */
@RunWith(RobolectricTestRunner.class)
public class SecurityChecksTest {
    @Test
    public void anActivityStartedOnACleanDeviceGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No alert dialog is shown, and the activity is not finishing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void debuggerCheckFollowsTheDebuggableFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // The application info Robolectric provides starts without the debuggable flag.
        assertFalse(SecureActivation.isDebugging(app));

        // The bitwise OR sets only the debuggable bit and leaves the other flags as they were.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(SecureActivation.isDebugging(app));
    }

    @Test
    public void signatureCheckFailsClosedWithoutItsWhitelist() {
        // With the application Robolectric provides, the signature check returns true.
        assertTrue(SecureActivation.checkSignatureFlag(RuntimeEnvironment.getApplication()));
    }
}
