/*
 * Bridges a native rules engine with Android. The constructor stores the log callback, reads a
 * saved bearer token and creates the native rules controller with a language code taken from the
 * default locale. Host code registers commands through registerFunction, and evaluateJavaFunction
 * runs a command object passed to it, wrapping the outcome in a JSON object that holds either
 * "result" or "error". enableAndroidEvents and disableAndroidEvents start and tear down the
 * AndroidEvents instance's handler thread, file watcher, permission subscription, broadcast
 * receivers and network callbacks. The remaining instance methods pass straight through to native
 * calls, and stop or finalization destroys the native controller.
 */
package com.prinevia.zdd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.HandlerThread;

import com.prinevia.AndroidEvents;
import com.prinevia.AndroidEventsHandler;
import com.prinevia.CommandContext;
import com.prinevia.ContextualCommand;
import com.prinevia.JsonCommand;
import com.prinevia.LogCallback;
import com.prinevia.PermissionEventListener;
import com.prinevia.SdkInitializer;
import com.prinevia.StorageFileObserver;
import com.prinevia.zdetection.internal.ZDetectionInternal;
import com.prinevia.zdeviceevents.JSON;
import com.prinevia.zdeviceevents.ZDeviceEvents;
import com.prinevia.zlog.ZLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZDD {
  public static final String TAG = "DD_SDK";
  /**
   * Priority values passed to nativeRegisterFunc; the two-argument registerFunction overloads use
   * DEFAULT (100), which sits between LOW (50) and HIGH (200).
   */
  public static final int FUNC_PRIORITY_DEFAULT = 100;
  public static final int FUNC_PRIORITY_LOW = 50;
  public static final int FUNC_PRIORITY_HIGH = 200;
  /**
   * Static, so every instance shares it; each constructor call replaces it, and onForensicLog
   * forwards nothing while it is null.
   */
  public static LogCallback logCallback;

  public final AndroidEvents androidEvents = new AndroidEvents();
  public final Context appContext;
  /**
   * Null, empty, or prefixed with "Bearer " when written by setBearer; loadBearer fills it at
   * construction from the "zdd" preferences file.
   */
  public String bearer;
  /**
   * Set by stop; once true, neither stop nor finalize calls destroyRulesController again, so the
   * native controller is not destroyed a second time.
   */
  public boolean stopped = false;

  public long jniPointer = 0L;

  public ZDD(final Context appContext, String dataDir, String debugDir, LogCallback logCallback) {
    this.appContext = appContext;
    ZDD.logCallback = logCallback;
    // Called only to make sure the ZDeviceEvents singleton exists before setup goes on; the
    // returned instance is discarded.
    ZDeviceEvents.getInstance();
    SdkInitializer.init(appContext);
    loadBearer();
    // Plain language code, for example "en" for en-US; a tag such as zh-Hans-CN has no "Hant" and
    // so passes "zh", while zh-Hant-TW passes "zh-rTW".
    final String locale = Locale.getDefault().getLanguage();
    // Traditional Chinese locales use the zh-rTW resources
    createRulesController(dataDir, debugDir, Locale.getDefault().toLanguageTag().contains("zh") && Locale.getDefault().toLanguageTag().contains("Hant") ? "zh-rTW" : locale);
  }

  /**
   * Dispatches on the runtime type of func, so the same entry point serves both command kinds; on
   * success the reply is {"result": value} and on failure {"error": text}.
   */
  public static Object evaluateJavaFunction(Object func, Object args, Object customData) {
    Object ret = null;
    if (func instanceof JsonCommand) {
      JsonCommand jsonCommand = (JsonCommand)func;
      // The args cast sits outside the try, so args that are not a JSONArray raise
      // ClassCastException to the caller instead of giving an error object.
      JSONArray jsonArgs = (JSONArray) args;
      try {
        ret = JSON.put("result", jsonCommand.execute(jsonArgs)).asObj();
      } catch (Error | Exception e) {
        ret = JSON.put("error", e.toString()).asObj();
      }
    } else if (func instanceof ContextualCommand) {
      ContextualCommand contextualCommand = (ContextualCommand)func;
      JSONArray jsonArgs = (JSONArray) args;
      // The context is built from customData, which must be a String or null, and is released in
      // the finally block whether the command returns or throws.
      CommandContext commandContext = new CommandContext((String) customData);
      try {
        ret = JSON.put("result", contextualCommand.execute(jsonArgs, commandContext)).asObj();
      } catch (Error | Exception e) {
        ret = JSON.put("error", e.toString()).asObj();
      } finally {
        commandContext.release();
      }
    } else {
      // Any other object, null included, fails both instanceof checks and gives {"error": "invalid
      // func"}.
      ret = JSON.put("error", "invalid func").asObj();
    }
    return ret;
  }

  /**
   * Forward installed-apps scan logs to the debug logger while a log callback is set
   */
  public static void onForensicLog(String type, String message) {
    LogCallback logCallback = ZDD.logCallback;
    if (logCallback != null) {
      // Only this one type is forwarded, trimmed; every other type is dropped, and a null type
      // throws NullPointerException.
      if (type.equals("zmalware_installed_apps")) {
        ZDetectionInternal.getDebugLogger().logScanEvent(message.trim());
      }
    }
  }

  private void loadBearer() {
    SharedPreferences prefs = appContext.getSharedPreferences("zdd", Context.MODE_PRIVATE);
    // Null when no bearer has ever been saved.
    bearer = prefs.getString("bearer", null);
  }

  public void setBearer(String bearer) {
    // "abc" becomes "Bearer abc"; null and "" get no prefix and are kept as they are.
    if (bearer != null && bearer.length() > 0) {
      bearer = "Bearer " + bearer;
    }
    this.bearer = bearer;
    // apply updates the in-memory preferences at once and writes to disk in the background; a null
    // value removes the "bearer" key.
    appContext.getSharedPreferences("zdd", Context.MODE_PRIVATE).edit().putString("bearer", bearer).apply();
  }

  /**
   * createRulesController is called from the constructor, and destroyRulesController from stop and
   * finalize.
   */
  public native void createRulesController(String dataDir, String debugDir, String language);
  public native void destroyRulesController();
  public native String nativeGetAllRules();
  public native void nativeAddUrlForMonitoring(String url, String json);
  public native void nativeClearStoredUrls();
  public native void nativeAddWatchRule(String jsonRule);
  public native void nativeRemoveWatchRule(String type);
  public native void nativeAddMitigationWatcherForThreat(String threatId, String packageName, String versionCode);
  public native void nativeRemoveMitigationWatcherForThreat(String threatId);
  public native void nativeCheckRulesForUpdates();
  public native String nativeGetLangJson(int version, String languageCode);
  public static native byte[] bzip2Decompress(byte[] bytes);
  /**
   * contextual tells the native side which command kind func is; evaluateJavaFunction itself still
   * decides by instanceof.
   */
  public static native void nativeRegisterFunc(int funcId, Object func, int priority, boolean contextual);

  public void disableAndroidEvents() {
    AndroidEvents androidEvents = this.androidEvents;
    Context appContext = this.appContext;
    // Receivers that were never registered throw here; that is ignored
    BroadcastReceiver wifiStateReceiver = androidEvents.wifiStateReceiver;
    try {
      appContext.unregisterReceiver(wifiStateReceiver);
    } catch (Exception ignored) {
    }
    BroadcastReceiver packageReceiver = androidEvents.packageReceiver;
    try {
      appContext.unregisterReceiver(packageReceiver);
    } catch (Exception ignored) {
    }
    BroadcastReceiver batteryReceiver = androidEvents.batteryReceiver;
    try {
      appContext.unregisterReceiver(batteryReceiver);
    } catch (Exception ignored) {
    }
    BroadcastReceiver proxyReceiver = androidEvents.proxyReceiver;
    try {
      appContext.unregisterReceiver(proxyReceiver);
    } catch (Exception ignored) {
    }
    BroadcastReceiver localeReceiver = androidEvents.localeReceiver;
    try {
      appContext.unregisterReceiver(localeReceiver);
    } catch (Exception ignored) {
    }
    // Unregistering a callback that was never registered throws; each call has its own try, so one
    // failure is logged and the other callback is still removed.
    ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      connectivityManager.unregisterNetworkCallback(androidEvents.internetCallback);
    } catch (Throwable e) {
      ZLog.w("AndroidEventsderegisterConnectivityChange: exception=" + e);
    }
    try {
      connectivityManager.unregisterNetworkCallback(androidEvents.wifiCallback);
    } catch (Throwable e) {
      ZLog.w("AndroidEventsderegisterConnectivityChange: exception=" + e);
    }
    ZLog.i("AndroidEvents stopFileWatcher()");
    // Null when the file watcher was never started.
    StorageFileObserver fileObserver = androidEvents.fileObserver;
    if (fileObserver != null) {
      fileObserver.stopWatching();
    }
    // Cleared after unlisten so a second call skips this step.
    if (androidEvents.permissionSubscription != null) {
      ZDeviceEvents.getInstance().unlisten(androidEvents.permissionSubscription);
      androidEvents.permissionSubscription = null;
    }
    if (androidEvents.handler != null) {
      // Drops pending messages whose what code equals any MessageType ordinal before the handler
      // reference is dropped.
      for (AndroidEvents.MessageType messageType : AndroidEvents.MessageType.values()) {
        androidEvents.handler.removeMessages(messageType.ordinal());
      }
      androidEvents.handler = null;
    }
    HandlerThread handlerThread = androidEvents.handlerThread;
    if (handlerThread != null) {
      // quitSafely lets messages already due run, then stops the looper; nulling the field lets
      // enableAndroidEvents start a fresh thread later.
      handlerThread.quitSafely();
      androidEvents.handlerThread = null;
    }
    ZLog.i("AndroidEvents", "unregistered");
  }

  public void enableAndroidEvents() {
    AndroidEvents androidEvents = this.androidEvents;
    Context appContext = this.appContext;
    // The thread is started before the handler is built because HandlerThread.getLooper returns
    // null for a thread that is not alive.
    if (androidEvents.handlerThread == null) {
      (androidEvents.handlerThread = new HandlerThread("AndroidEvents:HandlerThread")).start();
    }
    if (androidEvents.handler == null) {
      androidEvents.handler = new AndroidEventsHandler(androidEvents, androidEvents.handlerThread.getLooper());
    }
    androidEvents.startFileWatcher();
    // Kept so that disableAndroidEvents can remove it.
    androidEvents.permissionSubscription = ZDeviceEvents.getInstance().listen("com.prinevia.permissions.granted", new PermissionEventListener(androidEvents));
    IntentFilter wifiFilter = new IntentFilter();
    wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
    appContext.registerReceiver(androidEvents.wifiStateReceiver, wifiFilter);
    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
    packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    // Package add and remove broadcasts carry a package: URI, so without this data scheme the
    // filter would match none of them.
    packageFilter.addDataScheme("package");
    appContext.registerReceiver(androidEvents.packageReceiver, packageFilter);
    IntentFilter batteryFilter = new IntentFilter();
    // BATTERY_CHANGED is sticky, so registering also returns the last battery intent; that return
    // value is ignored here.
    batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
    appContext.registerReceiver(androidEvents.batteryReceiver, batteryFilter);
    IntentFilter proxyFilter = new IntentFilter();
    proxyFilter.addAction("android.intent.action.PROXY_CHANGE");
    appContext.registerReceiver(androidEvents.proxyReceiver, proxyFilter);
    IntentFilter localeFilter = new IntentFilter();
    localeFilter.addAction("android.intent.action.LOCALE_CHANGED");
    appContext.registerReceiver(androidEvents.localeReceiver, localeFilter);
    ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Two separate requests: one matches any network with internet capability, the other any Wi-Fi
    // network, each with its own callback.
    connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), androidEvents.internetCallback);
    connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), androidEvents.wifiCallback);
    ZLog.i("AndroidEvents", "registered");
  }

  public void stop() {
    if (!stopped) {
      stopped = true;
      // The flag is set before the native call, so a repeated stop does nothing even if
      // destroyRulesController throws.
      destroyRulesController();
    }
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
    // Only destroys the controller when stop was never called, so the two paths never both run it.
    if (!stopped) {
      destroyRulesController();
    }
  }

  /**
   * Register a function with the given priority
   * @param funcId   id of the function
   * @param func     command to register
   * @param priority priority of this function
   */
  public static void registerFunction(int funcId, JsonCommand func, int priority){
    // Makes sure the ZDeviceEvents singleton exists before the native side receives the command;
    // the instance itself is not used.
    ZDeviceEvents.getInstance();
    nativeRegisterFunc(funcId, func, priority, false);
  }

  /**
   * Register a function with default priority
   * @param funcId id of the function
   * @param func   command to register
   */
  public static void registerFunction(int funcId, JsonCommand func){
    registerFunction(funcId, func, FUNC_PRIORITY_DEFAULT);
  }

  /**
   * Register a function with the given priority
   * @param funcId   id of the function
   * @param func     command to register
   * @param priority priority of this function
   */
  public static void registerFunction(int funcId, ContextualCommand func, int priority){
    ZDeviceEvents.getInstance();
    // Same as the JsonCommand overload except that contextual is true, marking func as a
    // ContextualCommand that takes a CommandContext.
    nativeRegisterFunc(funcId, func, priority, true);
  }

  /**
   * Register a function with default priority
   * @param funcId id of the function
   * @param func   command to register
   */
  public static void registerFunction(int funcId, ContextualCommand func){
    registerFunction(funcId, func, FUNC_PRIORITY_DEFAULT);
  }

  /**
   * Add a URL for monitoring
   */
  public void addUrlForMonitoring(String url, String filenames) {
    // The filenames string is handed over unchanged as the native json argument.
    nativeAddUrlForMonitoring(url, filenames);
  }

  /**
   * Clear the stored URLs
   */
  public void clearStoredUrls() {
    nativeClearStoredUrls();
  }

  /**
   * Add a rule to be watched
   */
  public void addWatchRule(String type) {
    // The argument is passed unchanged as the native jsonRule string.
    nativeAddWatchRule(type);
  }

  /**
   * Remove a watched rule
   */
  public void removeWatchRule(String type) {
    nativeRemoveWatchRule(type);
  }

  /**
   * Add a mitigation watcher for a threat
   */
  public void addMitigationWatcherForThreat(String threatId, String packageName, String versionCode) {
    nativeAddMitigationWatcherForThreat(threatId, packageName, versionCode);
  }

  /**
   * Remove the mitigation watcher for a threat
   */
  public void removeMitigationWatcherForThreat(String threatId) {
    nativeRemoveMitigationWatcherForThreat(threatId);
  }

  public void checkRulesForUpdates() {
    nativeCheckRulesForUpdates();
  }

  /**
   * Get a language json
   * @return the language json, or null if there is none or it cannot be parsed
   */
  public JSONObject getLangJson(int step, String language) {
    // An empty native string means no entry for this step and language; it is logged and null is
    // returned.
    String langJson = nativeGetLangJson(step, language);
    JSONObject json = null;
    try {
      if (langJson.equals("")) {
        ZLog.i("No getLangJson result for " + step + " : " + language);
      } else {
        json = new JSONObject(langJson);
      }
    } catch (JSONException ignored) {
    }
    return json;
  }

  public String getAllRulesAsJson() {
    return nativeGetAllRules();
  }
}
