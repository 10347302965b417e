/*
 * Builds a bare React context around a plain activity and checks that
 * FingerprintModule.authenticate, when no sensor is found, calls error exactly once and never
 * calls ok.
 */
package com.renralor.PrimeBridge.fingerprint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintModuleTest {

    @Test
    public void authenticationReportsOnceThroughTheErrorCallbackWhenFingerprintsCannotBeUsed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.setCurrentActivity(activity);
        final List<String> calls = new ArrayList<>();
        // the fingerprint service is looked up under a hidden name, so no sensor is found
        new FingerprintModule(context).authenticate(args -> calls.add("ok"), args -> calls.add("error"));
        // Comparing the whole list shows a single error call and no success call.
        assertEquals("[error]", calls.toString());
    }
}
