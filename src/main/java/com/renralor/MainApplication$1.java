package com.renralor;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import imgutil.Loader;

import java.util.List;

/**
 * A ReactNativeHost tied to the owning MainApplication. Its overridden methods are implemented in
 * native code.
 */
class MainApplication$1 extends ReactNativeHost {
  final MainApplication mainApplication;

  static {
    Loader.l(-177217582);
  }

  MainApplication$1(final MainApplication mainApplication, Application application) {
    super(application);
    this.mainApplication = mainApplication;
  }

  @Override
  public native boolean getUseDeveloperSupport();

  @Override
  protected native List<ReactPackage> getPackages();

  @Override
  protected native String c();
}
