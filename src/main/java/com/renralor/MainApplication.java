package com.renralor;

import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.ui.view.PrimeMobileApplication;
import com.renralor.firebase.MyFirebaseMessagingService;
import com.renralor.firebase.crash.CrashlyticsLogger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.ixbeto.react.IxbeToModule;

import imgutil.Loader;

/**
 * The application: CaptureFragment's set-up, the crash handler and the React host.
 */
public class MainApplication extends PrimeMobileApplication implements ReactApplication {

  private CrashlyticsLogger firebaseService;
  private ReactNativeHost reactNativeHost;

  static {
    Loader.l(-425089783);
  }

  /** State built before super(): none is needed. */
  private static Object[] $imgutil$Bef912177() {
    return new Object[0];
  }

  /** The field initialisers, run once the object exists. */
  private static void $imgutil$Eef912177(Object instance, Object state) {
    MainApplication application = (MainApplication) instance;
    application.reactNativeHost = new MainApplication$1(application, application);
  }

  @Override
  public String getDeviceToken() {
    return MyFirebaseMessagingService.getDeviceToken(this);
  }

  /** Runs CaptureFragment's set-up, then creates the crash handler (Crashlytics needs the app) and opens the IxbeTo SDK. */
  @Override
  public void onCreate() {
    super.onCreate();
    firebaseService = new CrashlyticsLogger();
    IxbeToModule.init(this);
  }

  @Override
  public CrashlyticsHandler getCrashlyticsHandler() {
    return firebaseService;
  }

  // Construction state is prepared before and applied after the super call
  public MainApplication() {
    // State is built before super() runs. The private constructor then hands it back once the
    // object exists.
    this($imgutil$Bef912177());
  }

  private MainApplication(Object[] os) {
    super();
    $imgutil$Eef912177(this, os);
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

}
