/*
 * Opens the app's screens under Robolectric against a BankServer held in a temporary folder. Each
 * test follows a path from launch to finish. setUp saves the server's URL, registers the services
 * and installs an empty theme. tearDown stops the server and clears the theme again, because
 * ThemeStyles.themeJson is static and would otherwise leak into later tests. started drives the
 * main looper until a screen has launched its successor, and menu builds a screen's options menu
 * so its items can be clicked.
 */
package com.rendato.product.primemobile.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.ScreenRegistry;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UtilsTest;
import com.rendato.product.primemobile.ui.component.AViewPager;
import com.rendato.product.primemobile.ui.view.listener.PageListener;
import com.rendato.product.primemobile.ui.view.navigation.ViewPagerNavigation;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BankServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new BankServer(folder.getRoot());
        activity = UtilsTest.saveServerUrl(server.start());
        // Services are registered after the URL is saved.
        Utils.initServices(activity);
        // the theme the app loads at its start
        ThemeStyles.themeJson = new JSONObject();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the static theme so that it does not carry over into other test classes.
        ThemeStyles.themeJson = null;
    }

    /** Waits for the background work of a screen to start the next one. */
    private static Intent started(Activity from) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds. Each round idles the main looper first,
        // so work posted back from background threads can start the next activity. The method
        // returns null when the time runs out.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The options menu of a screen, whose items can be clicked. */
    private static RoboMenu menu(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        // Fills the fake menu the way the framework would, so its items exist before a test clicks
        // them.
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    // With the hidden colour strings empty, UiDrawables' class set-up (UiDrawables:44, Color.parseColor(""))
    // fails, so every form and page stops there; these tests take the paths before it.

    @Test
    public void loginScreenClosesWithoutATheme() throws Exception {
        // Starts this test without a theme.
        ThemeStyles.themeJson = null;
        assertEquals(null, Utils.getNativeMenu("LoginAction").perform(activity, null));
        // Builds the login screen from the intent that LoginAction started.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, started(activity)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no theme loaded, the login screen finishes as soon as it is set up.
        assertTrue(login.isFinishing());
        // the other standard screen opens on the same layout
        ChooserScreen chooser = Robolectric.buildActivity(ChooserScreen.class).setup().get();
        assertTrue(chooser.findViewById(R.id.subMainLayout) != null);
    }

    @Test
    public void dynamicScreenOpensAsTheRegisteredScreenAndClosesOnBack() throws Exception {
        // The registered class is cast to DynamicScreen, so it has to be that class or a subclass
        // of it.
        Class<? extends Activity> registered = ScreenRegistry.getActivityClass("");
        DynamicScreen screen = (DynamicScreen) Robolectric.buildActivity(registered).setup().get();
        // The first child of the main layout is a ViewAnimator.
        assertTrue(((ViewGroup) screen.findViewById(R.id.subMainLayout)).getChildAt(0) instanceof ViewAnimator);
        // Back closes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tabletScreenWithoutAThemeLogsOutToTheLogin() throws Exception {
        ThemeStyles.themeJson = null;
        // Only create() runs. That is already enough for the screen to finish and to start the
        // login screen.
        ActivityController<TabletScreen> controller = Robolectric.buildActivity(TabletScreen.class).create();
        TabletScreen tablet = controller.get();
        assertTrue(tablet.isFinishing());
        assertEquals(LoginScreen.class.getName(), started(tablet).getComponent().getClassName());
        // page listeners hear when the screen shows, until they are removed
        boolean[] heard = {false, false};
        PageListener listener = new PageListener() {
            public void onShow() { heard[0] = true; }
            public void onHide() { heard[1] = true; }
        };
        tablet.addListener(listener);
        // The listener added after create hears onShow once start and resume run.
        controller.start().resume();
        assertTrue(heard[0]);
        tablet.removeListener(listener);
        controller.pause();
        // After removeListener, pausing no longer calls onHide.
        assertFalse(heard[1]);
    }

    @Test
    public void viewPagerLogsOutAndExitsFromItsMenu() throws Exception {
        // The extra carries an empty list, so the pager below has no pages.
        Intent intent = new Intent(activity, ViewPagerNavigation.class).putExtra("", new JSONObject().put("", new JSONArray()));
        ViewPagerNavigation pager = Robolectric.buildActivity(ViewPagerNavigation.class, intent).setup().get();
        assertEquals(0, ((AViewPager) pager.findViewById(R.id.viewPager)).getAdapter().getCount());
        ((RoboMenuItem) menu(pager).getItem(0)).click();
        assertEquals(LoginScreen.class.getName(), started(pager).getComponent().getClassName());
        assertTrue(pager.isFinishing());

        // A fresh pager is built because the first one is already finishing.
        pager = Robolectric.buildActivity(ViewPagerNavigation.class, intent).setup().get();
        ((RoboMenuItem) menu(pager).getItem(1)).click();
        // Item 1 asks for confirmation. Pressing the positive button starts the next activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Masking with the flag checks only the CLEAR_TOP bit and ignores any other flags on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(pager).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
