package com.renralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.rendato.product.primemobile.common.Menus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherFromTheManifestHostsTheModulesAndGetsTheColdStartPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainApplication.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        launch.putExtra(Menus.KEY_PUSH_MESSAGE, "{\"id\":7}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ReactContext context = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertSame(activity, context.getCurrentActivity());
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("ZDetectionPlugin", "PrimeMobile", "IxbeTo"), names);
        assertEquals(Arrays.asList(new AbstractMap.SimpleEntry<>("getPushNotif", "{\"id\":7}")), context.getEmittedEvents());
    }
}
