package com.renralor;

import android.app.Application;

import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.ui.view.PrimeMobileApplication;
import com.renralor.firebase.MyFirebaseMessagingService;
import com.renralor.firebase.crash.CrashlyticsLogger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.ixbeto.react.IxbeToModule;
import com.prinevia.plugin.zdetection.ZDetectionPluginPackage;
import com.renralor.PrimeBridge.PrimeBridgePackage;

import imgutil.Loader;

import java.util.Arrays;
import java.util.List;

/**
 * The application: PrimeMobileApplication's set-up, the crash handler and the React host.
 */
public class MainApplication extends PrimeMobileApplication implements ReactApplication {

  private CrashlyticsLogger crashlyticsLogger;
  private ReactNativeHost reactNativeHost;

  static {
    Loader.l(-425089783);
  }

  /** State built before super(): none is needed. */
  private static Object[] stateBeforeSuper() {
    return new Object[0];
  }

  /** The field initialisers, run once the object exists. */
  private static void initFields(Object instance, Object state) {
    MainApplication application = (MainApplication) instance;
    application.reactNativeHost = new ReactHost(application, application);
  }

  @Override
  public String getDeviceToken() {
    return MyFirebaseMessagingService.getDeviceToken(this);
  }

  /** Runs PrimeMobileApplication's set-up, then creates the crash handler (Crashlytics needs the app) and opens the IxbeTo SDK. */
  @Override
  public void onCreate() {
    super.onCreate();
    crashlyticsLogger = new CrashlyticsLogger();
    IxbeToModule.init(this);
  }

  @Override
  public CrashlyticsHandler getCrashlyticsHandler() {
    return crashlyticsLogger;
  }

  // Construction state is prepared before and applied after the super call
  public MainApplication() {
    // State is built before super() runs. The private constructor then hands it back once the
    // object exists.
    this(stateBeforeSuper());
  }

  private MainApplication(Object[] os) {
    super();
    initFields(this, os);
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  /**
   * A ReactNativeHost tied to the owning MainApplication, listing the packages whose modules
   * JavaScript calls.
   */
  static class ReactHost extends ReactNativeHost {
    final MainApplication mainApplication;

    static {
      Loader.l(-177217582);
    }

    ReactHost(final MainApplication mainApplication, Application application) {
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
}
