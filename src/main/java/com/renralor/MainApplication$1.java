package com.renralor;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.prinevia.plugin.zdetection.ZDetectionPluginPackage;
import com.renralor.PrimeBridge.PrimeBridgePackage;

import imgutil.Loader;

import java.util.Arrays;
import java.util.List;

/**
 * A ReactNativeHost tied to the owning MainApplication, listing the packages whose modules
 * JavaScript calls.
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
  public boolean getUseDeveloperSupport() {
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    return Arrays.<ReactPackage>asList(new ZDetectionPluginPackage(), new PrimeBridgePackage());
  }

  /** The JavaScript main module. */
  @Override
  protected String getJSMainModuleName() {
    return "index";
  }
}
