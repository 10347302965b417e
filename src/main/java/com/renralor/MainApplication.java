package com.renralor;

import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.ui.view.CaptureFragment;
import com.renralor.firebase.crash.CrashlyticsLogger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import imgutil.Loader;

/**
 * Its state, lifecycle and React host all come from the imgutil native library.
 */
public class MainApplication extends CaptureFragment implements ReactApplication {

  private CrashlyticsLogger firebaseService;
  private ReactNativeHost reactNativeHost;

  static {
    // Used to load the 'imgutil' library on application startup.
    System.loadLibrary("imgutil");
    // Loader must run right after the library loads, before any native method of this class is
    // called.
    Loader.l(-425089783);
  }

  private static native Object[] $imgutil$Bef912177();

  private static native void $imgutil$Eef912177(Object instance, Object state);

  @Override
  public native String getDeviceToken();

  @Override
  public native void onCreate();

  @Override
  public native CrashlyticsHandler getCrashlyticsHandler();

  // Construction state is prepared before and applied after the super call by the native library
  public MainApplication() {
    // Native code builds state before super() runs. The private constructor then hands it back
    // once the object exists.
    this($imgutil$Bef912177());
  }

  private MainApplication(Object[] os) {
    super();
    $imgutil$Eef912177(this, os);
  }

  @Override
  public native ReactNativeHost getReactNativeHost();

}
