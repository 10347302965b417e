/*
 * Checks that the named navigation menus start the expected activity or link from a plain
 * Robolectric activity, and that they then finish that activity. perform runs a menu through Utils
 * and returns the next intent the shadow activity recorded. Each test therefore sees only the
 * intents it caused, in the order they were started.
 */
package com.rendato.product.primemobile.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rendato.product.mobile.MobileTokenActivity;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.view.LoginScreen;

import org.json.custom.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationActionsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.initServices(activity);
    }

    /**
     * Asserts that the menu's perform returns null, then pops the next started intent. The result
     * is null if nothing was started, which makes the caller's dereference throw.
     */
    private Intent perform(String menu, JSONObject action) throws Exception {
        assertNull(Utils.getNativeMenu(menu).perform(activity, action));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screenActionsStartTheirScreen() throws Exception {
        assertEquals(LoginScreen.class.getName(), perform("LoginAction", null).getComponent().getClassName());
        // Both screen actions run against the same activity, so the second intent popped is
        // MobileTokenActivity's.
        assertEquals(MobileTokenActivity.class.getName(), perform("MobileTokenAction", null).getComponent().getClassName());
        // the two hidden constants compared before finishing are equal under pass-through decoders
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkActionsOpenTheirAddress() throws Exception {
        // the keys are hidden: the link sits under ""
        assertEquals("https://bank.example/help", perform("OpenLinkAction", new JSONObject().put("", "https://bank.example/help")).getDataString());
        // OpenUriAction reads its address one object deeper than OpenLinkAction does, and the
        // phone number becomes the intent's data string unchanged.
        assertEquals("5551234", perform("OpenUriAction", new JSONObject().put("", new JSONObject().put("", "5551234"))).getDataString());
        assertTrue(activity.isFinishing());
    }
}
