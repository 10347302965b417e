/*
 * Hosts the React Native screen and wires app-wide hooks into it. On creation it shows the splash
 * screen and installs three process-wide callbacks: the device-id provider, the download callbacks
 * and the session-timeout action. It then asks Play services to update the security provider
 * asynchronously. The static appState, written in onResume and onPause, decides in onNewIntent how
 * a tapped push message reaches JavaScript. Touches on the root view report to SessionTimeOut, and
 * the window is marked secure while paused. When the user resolves a provider-install failure
 * through the Play services dialog, onActivityResult sets a flag that onPostResume consumes to
 * retry once.
 */
package com.renralor;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.rendato.product.primemobile.common.ADownloadManager;
import com.rendato.product.primemobile.common.ASessionTimeoutListener;
import com.rendato.product.primemobile.common.ActivityInitializer;
import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.AHelper;
import com.rendato.product.primemobile.common.utils.SessionTimeOut;
import com.rendato.product.primemobile.common.utils.Utils;
import com.renralor.PrimeBridge.PrimeCore;
import com.renralor.firebase.PushIntentService;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import org.devio.rn.splashscreen.SplashScreen;

import java.util.List;

public class MainActivity extends ReactActivity implements ProviderInstaller.ProviderInstallListener {

  /**
   * Set in onActivityResult for request code 1 and cleared in onPostResume, so each dialog result
   * causes at most one install retry.
   */
  private boolean needsProviderRetry;
  public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
  /**
   * Read by onNewIntent. It stays "firstLaunch" until the first onResume, then follows
   * onResume/onPause as "foreground" or "background". It is static, so every instance in the
   * process shares it.
   */
  public static String appState = "firstLaunch";
  public static String pushMessage;

  @Override
  public void invokeDefaultOnBackPressed() {
    // Back at the root sends the whole task to the background instead of finishing the activity,
    // so the React instance and session stay alive.
    moveTaskToBack(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate so the splash covers the time React needs to load.
    SplashScreen.show(this);
    super.onCreate(savedInstanceState);
    // The setters below replace shared hooks (AHelper.mobileHelper, the Utils download manager,
    // the SessionTimeOut listener), so code elsewhere in the process uses the versions defined
    // here.
    Utils.initServices(this);
    setMobileHelper();
    setDownloadManager();
    setSessionTimeoutListener();
    new ActivityInitializer().initialize(this);

    // Check and update security provider
    ProviderInstaller.installIfNeededAsync(this, this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // A push message in the launch intent is sent to JS once React is ready
      Intent i = getIntent();

      if (i.getStringExtra(Menus.KEY_PUSH_MESSAGE) != null) {
        // Emitting is deferred to a listener because JavaScript cannot receive events until the
        // React context exists. The captured launch intent is read again when that happens.
        getReactNativeHost().getReactInstanceManager().addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
          @Override
          public void onReactContextInitialized(ReactContext reactContext) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PrimeCore.EVENT_GET_PUSH_NOTIF, i.getStringExtra(Menus.KEY_PUSH_MESSAGE));
          }
        });
      }
    }
  }

  protected void setMobileHelper() {
    AHelper.mobileHelper = new AHelper.DefaultMobileHelper() {
      @Override
      public String getDeviceId(android.content.Context ctx) {
        // On Android 10 and later this returns the GUID at once. Below that, it reads the
        // telephony id of the first active subscription's SIM slot on M and later, or the
        // single-SIM id before M. A null at any step falls back to the GUID.
        String deviceId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          return AHelper.getGUID(ctx);
        }

        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);

          List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
          // A null or empty list, such as with no SIM inserted, leaves deviceId null, so the GUID
          // fallback is used.
          if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
            SubscriptionInfo subInfo = subscriptionInfoList.get(0);
            deviceId = telManager.getDeviceId(subInfo.getSimSlotIndex());
          }
        } else {
          deviceId = telManager.getDeviceId();
        }

        if (deviceId == null) {
          deviceId = AHelper.getGUID(ctx);
        }
        return deviceId;
      }
    };
  }

  protected void setDownloadManager() {
    try {
      Utils.setDownloadManager(new ADownloadManager() {
        @Override
        public boolean onEnd(Context ctx, ProgressDialog pd) {
          // Every callback does nothing except onBeforeDownload, which logs progress. This one
          // just returns false.
          return false;
        }

        @Override
        public void onStart(Context ctx, ProgressDialog pd, int jumlahData) {
        }

        @Override
        public void onError(Context ctx, ProgressDialog pd, String setMessage) {
        }

        @Override
        public void onAfterDownload(Context ctx, ProgressDialog pd, String setMessage, int current, int total) {
        }

        @Override
        public void onBeforeDownload(Context ctx, ProgressDialog pd, String setMessage, int current, int total) {
          Utils.logInfo("SetDownload", "Downloading : " + current + "From : " + total);
        }
      });
    } catch (Exception e) {
      // Failure is only logged, so the activity goes on without these callbacks.
      Utils.logInfo("SetDownload", "Error setting progress dialog " + e.toString());
    }
  }

  protected void setSessionTimeoutListener() {
    ASessionTimeoutListener timeoutListener = new ASessionTimeoutListener() {
      @Override
      public void run(Context context) {
        // Local logout settings are applied before JavaScript is told of the timeout through
        // PrimeCore.
        Utils.settingAfterLogout(context);
        PrimeCore.callSessionTimeout(context);
      }
    };

    SessionTimeOut.getInstance(this).setSessionTimeoutListener(timeoutListener);
  }

  @Override
  public void onNewIntent(Intent i) {
    super.onNewIntent(i);

    // Notification taps are handled here only on Android 12 and later. The NOTIFICATION_ID extra,
    // or 0 when absent, picks the notification to cancel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (i != null) {
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(i.getIntExtra(NOTIFICATION_ID, 0));

        // Example: a tap while the screen is visible finds "foreground" and passes the message
        // straight to JavaScript. On "firstLaunch" no resume has happened yet, so the message is
        // stored in PushIntentService.pushMessage instead of sent. In both non-foreground cases
        // the launcher intent is started afterwards.
        if ("foreground".equals(appState)) {
          PrimeCore.callPushNotif(this, i.getStringExtra(Menus.KEY_PUSH_MESSAGE));
        } else {
          if ("firstLaunch".equals(appState)) {
            // Case when the application is not run yet.
            PushIntentService.pushMessage = i.getStringExtra(Menus.KEY_PUSH_MESSAGE);
          } else {
            // Case when the application is in the background.
            PrimeCore.callPushNotif(this, i.getStringExtra(Menus.KEY_PUSH_MESSAGE));
          }

          // Outside the foreground the app's own launcher intent is started to bring the app to
          // the front.
          startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }
      }
    }
  }

  /* snippet for session timeout */
  @Override
  protected void onResume() {
    super.onResume();
    // FLAG_SECURE is set in onPause before super runs and cleared here, so screenshots and the
    // recents preview are blocked while the app is away but allowed while it is in front.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

    // SessionTimeOut receives matching onResume and onPause calls alongside the appState change.
    appState = "foreground";
    SessionTimeOut.getInstance(this).onResume();
  }

  /* snippet for session timeout */
  @Override
  protected void onPause() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

    super.onPause();

    appState = "background";
    SessionTimeOut.getInstance(this).onPause();
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is
   * used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // This must match the component name the JavaScript side registers, or nothing renders.
    return "RenraLor";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate(){
    return new ReactActivityDelegate(this, getMainComponentName()){
      @Override
      protected ReactRootView createRootView() {
        // The custom root view calls SessionTimeOut.checkingPing on each ACTION_DOWN. It does this
        // both in the intercept pass and in the root's own handling, so touches that child views
        // consume still reach it.
        return new ReactRootView(MainActivity.this){

          @Override
          public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
              SessionTimeOut.getInstance(getContext()).checkingPing();

            return super.onInterceptTouchEvent(ev);
          }

          @Override
          public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
              SessionTimeOut.getInstance(getContext()).checkingPing();

            return super.onTouchEvent(ev);
          }
        };
      }
    };
  }

  protected List<ReactPackage> getPackages() {
    return null;
  }

  protected boolean getUseDeveloperSupport() {
    return false;
  }

  @Override
  public void onProviderInstalled() {
    Utils.logDebug("onProviderInstalled", "true");
  }

  @Override
  public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
    Utils.logDebug("onProviderInstallFailed", "errorCode : " + errorCode);

    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    // Resolvable errors open a Play services dialog with request code 1, the same code
    // onActivityResult checks. Cancelling that dialog ends in onProviderUnavailable.
    if (availability.isUserResolvableError(errorCode)) {
      // Recoverable error. Show a dialog prompting the user
      // to install/update/enable Google Play services.
      availability.showErrorDialogFragment(
          this,
          errorCode,
          1,
          new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // The user chose not to take the recovery action
              onProviderUnavailable();
            }
          });
    } else {
      // Google Play services is not available.
      onProviderUnavailable();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result code for request 1 sets the flag, whether the user fixed Play services or not.
    if (requestCode == 1) {
      // Retry the provider install in onPostResume
      needsProviderRetry = true;
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    if (needsProviderRetry) {
      ProviderInstaller.installIfNeededAsync(this, this);
    }
    // Cleared after every resume so the retry runs once per dialog result.
    needsProviderRetry = false;
  }

  private void onProviderUnavailable() {
    // Only logs. Nothing here stops or changes network use.
    Utils.logDebug("onProviderInstallerNotAvailable", "App should consider all HTTP communication to be vulnerable");
  }
}
