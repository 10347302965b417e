/*
 * Boots the app under Robolectric as a launcher would, passes the permission gate into the main
 * activity, then calls React Native module methods directly. start() keeps a fixed order: build
 * the gate, grant, build the next activity, capture the ReactContext, then call modules through
 * call(). call() needs reactContext to be set first. Replies that come back asynchronously only
 * appear after the main looper is idled. callback() and promise() only print what they receive.
 */
package com.renralor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import com.rendato.product.primemobile.ui.view.ServerSettings;

import org.devio.rn.splashscreen.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import bankserver.BankServer;

/**
 * Starts the app as Android does (the manifest's Application, then its launcher activity, the
 * permission gate, whose permissions are granted as a user would) under Robolectric, and plays
 * the absent JavaScript's part: calls a few methods of each React Native module by name, and
 * prints what comes back and what was emitted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  /**
   * Set in start() before the first call(). call() reads its module list, so calling it earlier
   * throws NullPointerException.
   */
  private ReactContext reactContext;

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("Application: " + app.getClass().getName());
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity gate = Robolectric.buildActivity(launcher, launch).setup().get();
    // getLastRequestedPermission is null if the gate asked for nothing, and the run would then end
    // here with a NullPointerException.
    System.out.println("Launcher: " + gate.getClass().getName() + ", asks for: " + Arrays.toString(shadowOf(gate).getLastRequestedPermission().requestedPermissions));
    // the user grants both permissions; the gate goes on to the app
    shadowOf(app).grantPermissions(PermissionActivity.PERMISSIONS);
    // Granting in the shadow first means any permission check the gate makes agrees with the
    // results passed in. The two-entry results array assumes PERMISSIONS holds two names.
    gate.onRequestPermissionsResult(1, PermissionActivity.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    // Robolectric only records the started intent and does not launch it, so the next line builds
    // that activity by hand.
    Intent next = shadowOf(gate).getNextStartedActivity();
    Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    idle();
    System.out.println("Then: " + activity.getClass().getName() + ", resumed: " + !activity.isFinishing() + "; gate finished: " + gate.isFinishing());
    reactContext = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    for (NativeModule module : reactContext.getNativeModules()) {
      System.out.println("Module: " + module.getName() + " (" + module.getClass().getName() + ")");
    }

    SplashScreen.hide(activity);
    // Each argument list must match the method's parameter count. A Callback or PromiseImpl must
    // also sit where the method expects that type, or invoke throws IllegalArgumentException.
    call("ZDetectionPlugin", "getSdkVersion", callback("getSdkVersion"));
    call("ZDetectionPlugin", "isRootedOrJailbroken", callback("isRootedOrJailbroken"));
    call("ZDetectionPlugin", "getDetectionDetailedInfo", promise("getDetectionDetailedInfo"));
    call("ZDetectionPlugin", "addDetectionStateCallback");
    call("ZDetectionPlugin", "setLicenseKey", "any-key", callback("setLicenseKey"));
    call("ZDetectionPlugin", "detectAllThreats");
    call("PrimeMobile", "getAppVersion", callback("getAppVersion"));
    call("PrimeMobile", "getDeviceToken", callback("getDeviceToken"));
    call("PrimeMobile", "getDefaultRegion", promise("getDefaultRegion"));
    WritableMap input = Arguments.createMap();
    input.putString("key", "greeting");
    input.putString("value", "hello");
    call("PrimeMobile", "storeData", "save", input, callback("storeData ok"), callback("storeData error"));
    // the bank-server stand-in; the app learns its URL only from the settings screen
    BankServer server = new BankServer(new File("."));
    call("PrimeMobile", "openSettings");
    ServerSettings settings = Robolectric.buildActivity(ServerSettings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    // Reaches the form by position: the form is child 0 of the content view, its child 0 is the
    // URL field and child 1 is the clickable view. Reordering ServerSettings' layout breaks these
    // casts.
    ViewGroup form = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) form.getChildAt(0)).setText(server.start());
    form.getChildAt(1).performClick();
    // Runs whatever the click posted to the main looper before the request below is made.
    idle();
    WritableMap request = Arguments.createMap();
    request.putString("account", "123");
    call("PrimeMobile", "request", "balance", request, callback("request ok"), callback("request error"));
    // The pause lets background work finish and post its replies, which idle() then runs on the
    // main looper. Anything slower than 500 ms is not printed.
    Thread.sleep(500);
    idle();
    call("IxbeTo", "getActivationTSN", "", promise("getActivationTSN"));
    call("IxbeTo", "getOTP", promise("getOTP"));
    Thread.sleep(500);
    idle();
    for (Map.Entry<String, Object> event : reactContext.getEmittedEvents()) {
      System.out.println("Event: " + event.getKey() + " " + event.getValue());
    }
    server.stop();
  }

  /** Calls a module's @ReactMethod by name, as the bridge does for JavaScript. */
  private void call(String moduleName, String methodName, Object... args) throws Exception {
    // Searches every module's public methods, inherited ones included, and invokes the first that
    // matches name, @ReactMethod and argument count. Parameter types are not compared, so of two
    // overloads with the same count, whichever getMethods lists first wins.
    for (NativeModule module : reactContext.getNativeModules()) {
      for (Method method : module.getClass().getMethods()) {
        if (module.getName().equals(moduleName) && method.getName().equals(methodName)
            && method.isAnnotationPresent(ReactMethod.class) && method.getParameterCount() == args.length) {
          System.out.println("JS -> " + moduleName + "." + methodName + Arrays.stream(args)
              .filter(arg -> !(arg instanceof Callback || arg instanceof Promise)).collect(Collectors.toList()));
          // An exception thrown by the module method arrives wrapped in InvocationTargetException
          // and ends the test.
          method.invoke(module, args);
          return;
        }
      }
    }
    // A missing method only prints a line, so the run carries on.
    System.out.println("JS -> " + moduleName + "." + methodName + ": not in the build");
  }

  private static Callback callback(String name) {
    // For example, callback("getAppVersion") invoked with "x" prints "  getAppVersion <- [x]".
    return values -> System.out.println("  " + name + " <- " + Arrays.toString(values));
  }

  private static PromiseImpl promise(String name) {
    // Resolve prints under "name resolved" and reject under "name rejected", so the output shows
    // which path the module took.
    return new PromiseImpl(callback(name + " resolved"), callback(name + " rejected"));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
