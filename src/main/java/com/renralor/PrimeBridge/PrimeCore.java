/*
 * Serves as a React Native native module that gives JavaScript access to device and app services:
 * push notifications, idle timeouts, localized strings, remote server requests, key/value storage,
 * token and PIN operations, fingerprint prompts and crash reporting. Native code sends events to
 * JavaScript through a local broadcast. The static helpers post an intent carrying an event name
 * and a string payload, and the inner receiver registered in the constructor re-emits it through
 * the device event emitter. Most bridge methods look up the current activity on each call and
 * report back through success/error callbacks or a promise. Only request does its work on a
 * separate thread.
 */
package com.renralor.PrimeBridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rendato.product.primemobile.common.AErrorCode;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.RegionManager;
import com.rendato.product.primemobile.common.utils.TokenWithFingerprint;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.view.ServerSettings;
import com.renralor.PrimeBridge.fingerprint.FingerprintModule;
import com.renralor.firebase.MyFirebaseMessagingService;
import com.renralor.firebase.PushIntentService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.util.JSStackTrace;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import javax.annotation.Nullable;

import org.json.custom.JSONObject;

/**
 * Each instance registers its own LocalBroadcastReceiver in the constructor, so events posted by
 * the static helpers reach JavaScript only once a module instance exists.
 */
public class PrimeCore extends ReactContextBaseJavaModule {

    private final static String TAG = "PrimeCore";
    /**
     * Module name JavaScript uses to find this module; it is also the tag for every Utils.logInfo
     * call here.
     */
    private static String _NAME = "PrimeMobile";
    /**
     * Context used to emit events to JavaScript, to register the receiver and to reach the
     * Firebase helpers.
     */
    private ReactContext mReactContext;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Intent action the receiver filters on; the two key extras carry the event name and its
     * string payload.
     */
    public static final String ACTION_SEND_EVENT = "react-send-event";
    public static final String KEY_EVENT_NAME = "event-name";
    public static final String KEY_EXTRA_DATA = "extra-data";
    public static final String EVENT_GET_PUSH_NOTIF = "getPushNotif";
    public static final String EVENT_SESSION_TIMEOUT = "sessionTimeout";

    /**
     * Posts the push payload as a getPushNotif event, which LocalBroadcastReceiver forwards to
     * JavaScript as a plain string.
     */
    public static void callPushNotif(Context context, String data) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(ACTION_SEND_EVENT).putExtra(
                        KEY_EVENT_NAME, EVENT_GET_PUSH_NOTIF).putExtra(KEY_EXTRA_DATA, data));
    }

    /**
     * The payload is the localized "sessionExpired" text, looked up when the broadcast is sent.
     */
    public static void callSessionTimeout(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SEND_EVENT).putExtra(
                KEY_EVENT_NAME, EVENT_SESSION_TIMEOUT).putExtra(KEY_EXTRA_DATA, Local.getString("sessionExpired")));
    }

    @Override
    public String getName() {
        return _NAME;
    }

    /**
     * The receiver must be registered here, before any broadcast, or the static helpers' events
     * are dropped. crashlytics is also set here because addActivityLog and recordException use it
     * without a null check.
     */
    public PrimeCore(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        LocalBroadcastManager.getInstance(this.mReactContext).registerReceiver(mLocalBroadcastReceiver, new IntentFilter(ACTION_SEND_EVENT));
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Delivers a push message that PushIntentService kept in its static field while JavaScript was
     * not yet listening. Clearing the field afterwards stops a second onLoad from emitting the
     * same message again.
     */
    @ReactMethod
    public void onLoad() {
        if (PushIntentService.pushMessage != null) {
            PrimeCore.callPushNotif(this.mReactContext, PushIntentService.pushMessage);
            PushIntentService.pushMessage = null;
        }
    }

    @ReactMethod
    public void getDeviceToken(final Callback successCallback) {
        // Passes the token straight to the success callback; there is no error path.
        successCallback.invoke(MyFirebaseMessagingService.getDeviceToken(mReactContext));
    }

    @ReactMethod
    public void checkDevicePushSetting(final Callback successCallback, final Callback errorCallback) {
        try {
            // Any exception here, including one caused by having no current activity, is caught
            // and passed to errorCallback as its message.
            boolean notificationsEnabled = NotificationManagerCompat.from(this.getReactApplicationContext().getCurrentActivity()).areNotificationsEnabled();
            // Notifications Enabled : true | Disabled : false
            successCallback.invoke(notificationsEnabled);
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void showPushNotif(String notifJSObjectString) {
        try {
            // A malformed JSON string throws here, and the message is shown to the user on the
            // current activity instead of being returned to JavaScript.
            JSONObject notifJSObject = new JSONObject(notifJSObjectString);
            MyFirebaseMessagingService.showNotification(mReactContext, notifJSObject);
        } catch (Exception e) {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            Utils.showMessage(activity, e.getMessage());
        }
    }

    @ReactMethod
    public void startNativeIdleTimeout() {
        try {
            // Looks the service up by name and calls it with null input and null second argument;
            // failures are shown as a message, not returned.
            Utils.getNativeService("StartNativeIdleTimeout").invokeService(null, null);
        } catch (Exception e) {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            Utils.showMessage(activity, e.getMessage());
        }
    }

    @ReactMethod
    public void killNativeIdleTimeout() {
        try {
            // Mirror of startNativeIdleTimeout, calling the service that stops the native idle
            // timer.
            Utils.getNativeService("KillNativeIdleTimeout").invokeService(null, null);
        } catch (Exception e) {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            Utils.showMessage(activity, e.getMessage());
        }
    }

    @ReactMethod
    public void nativeToast(String message) {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        // Uses the current activity as the Toast context and shows the text for the long duration.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @ReactMethod
    public void showNativeMessage(String message) {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        try {
            // The message is logged and then shown; if showing fails the exception is only logged
            // and JavaScript gets no result.
            Utils.logInfo(_NAME, message);
            Utils.showMessage(activity, message);
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Exception : " + e.toString());
        }
    }

    @ReactMethod
    public void request(final String menuCode, final ReadableMap input, final Callback successCallback, final Callback errorCallback) {

        // Builds a key=value action string, e.g. menuCode "M01" gives the value of
        // Menus.KEY_ACTION followed by "=M01".
        final String url = Menus.KEY_ACTION + "=" + menuCode;

        // invokeRemoteSynch blocks until the server answers, so the call runs on a new thread and
        // the callbacks are invoked from that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Activity activity = getReactApplicationContext().getCurrentActivity();
                    JSONObject json = BridgeJson.toJsonObject(input);
                    org.json.custom.JSONObject res = Utils.invokeRemoteSynch(activity, url, json);
                    // When the response is null, neither callback is invoked.
                    if (res != null) {
                        Utils.logDebug("=== RESULT ===", res.toString());
                        // A missing KEY_OK counts as false, so the whole response goes to
                        // errorCallback.
                        boolean ok = res.optBoolean(Menus.KEY_OK,false);
                        if (ok) {
                            // Picks the success payload in order: the whole response if KEY_RELOAD
                            // is true, otherwise the params object, unwrapped to its _DATA_ child
                            // when present, otherwise an empty map. For example {ok:true,
                            // params:{_DATA_:{a:1}}} yields {a:1}.
                            if(res.has(Menus.KEY_RELOAD) && res.getBoolean(Menus.KEY_RELOAD)){
                                successCallback.invoke(BridgeJson.toWritableMap(res));
                            } else if (res.has(Menus.KEY_PARAMS)) {
                                org.json.custom.JSONObject result = res.getJSONObject(Menus.KEY_PARAMS);
                                if (result.has("_DATA_")) {
                                    successCallback.invoke(BridgeJson.toWritableMap(result.getJSONObject("_DATA_")));
                                } else {
                                    successCallback.invoke(BridgeJson.toWritableMap(result));
                                }
                            } else {
                                successCallback.invoke(Arguments.createMap());
                            }
                        } else {
                            errorCallback.invoke(BridgeJson.toWritableMap(res));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including JSON conversion errors, becomes a map with the
                    // message and the serverDataError code. The inner catch covers a failing
                    // errorCallback, since bridge callbacks may be invoked only once.
                    try {
                        WritableMap errMap = Arguments.createMap();
                        errMap.putString(Menus.KEY_MESSAGE, e.getMessage());
                        errMap.putInt(AErrorCode.key, AErrorCode.serverDataError);
                        errorCallback.invoke(errMap);
                    } catch (Exception ie) {
                        Log.e(TAG, "Android Exception");
                    }
                }
            }
        };

        thread.start();

    }

    /**
     * Emits an event with a map payload on the device event emitter, the same channel
     * LocalBroadcastReceiver uses for string payloads.
     */
    private void sendEvent(ReactContext reactContext, String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void openSettings() {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        // The intent is built with the current activity as its context and started from it, so a
        // null current activity makes this call throw.
        Intent intent = new Intent(activity, ServerSettings.class);
        this.getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void initLanguageService() {
        try {
            // Initialization must come before loading, because loadServerLanguage reads what
            // initializeServerLanguage set up; failures are only logged.
            Local.initializeServerLanguage(this.getReactApplicationContext());
            Local.loadServerLanguage(this.getReactApplicationContext());
            Utils.logInfo(_NAME, "Done Initializing Language");
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Exception Lanugage: " + e.toString());
        }
    }

    @ReactMethod
    public void setLanguage(String lang, final Callback successCallback, final Callback errorCallback) {

        try {
            Context context = this.getReactApplicationContext().getCurrentActivity();
            // The same code is written under both the locale and language keys, once into Utils'
            // config and once into the PREF_CONFIGS preferences.
            Utils.putConfig(Menus.KEY_LOCALE, lang);
            Utils.putConfig(Menus.KEY_LANGUAGE, lang);
            SharedPreferences prefs = context.getSharedPreferences(Utils.PREF_CONFIGS, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(Menus.KEY_LOCALE, lang);
            e.putString(Menus.KEY_LANGUAGE, lang);
            // commit writes synchronously, so the new values are stored before loadServerLanguage
            // reloads the strings below.
            e.commit();

            Utils.logInfo(_NAME, "Language value " + Utils.getConfig(Menus.KEY_LANGUAGE));
            Utils.logInfo(_NAME, "Language value " + Utils.getConfig(Menus.KEY_LOCALE));

            // Strings are reloaded in the new language before success is reported, so calls to
            // getString after the callback already see that language.
            Local.loadServerLanguage(context);
            successCallback.invoke();
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Error on : " + e.toString());
            errorCallback.invoke(e.toString());
        }
    }

    @ReactMethod
    public void getString(String keyValue, final Callback successCallback, final Callback errorCallback) {
        try {
            Utils.logInfo(_NAME, "keyValue : " + keyValue);
            Utils.logInfo(_NAME, "getlanguage VALUE : " + Local.getString(keyValue));
            // Looks the key up a second time for the result; the first lookup only feeds the log.
            successCallback.invoke(Local.getString(keyValue));
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Exception Language : " + e.toString());
            errorCallback.invoke(e.toString());
        }
    }

    @ReactMethod
    public void getStrings(ReadableArray keyValue, final Callback successCallback, final Callback errorCallback) {
        try {
            // Results keep the order of the keys and are returned as a JSON array string, e.g.
            // keys ["a","b"] give "[valueOfA,valueOfB]" serialized.
            org.json.custom.JSONArray results = new org.json.custom.JSONArray();
            for (int i = 0; i < keyValue.size(); i++) {
                String value = Local.getString(keyValue.getString(i));
                results.put(value);
                Utils.logInfo(_NAME, "Result  : " + keyValue.getString(i));
            }
            successCallback.invoke(results.toString());
        } catch (Exception e) {
            errorCallback.invoke(e.toString());
        }
    }

    @ReactMethod
    public void getAppVersion(final Callback successCallback) {
        try {
            Context c = this.getReactApplicationContext().getCurrentActivity();
            // Version name and code are read from this package's own PackageInfo and returned as a
            // {name, code} map.
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            org.json.JSONObject pjson = new org.json.JSONObject();
            pjson.put("name", packageInfo.versionName);
            pjson.put("code", packageInfo.versionCode);
            Utils.logInfo(_NAME, "Code : " + pjson.getString("code"));
            Utils.logInfo(_NAME, "Name : " + pjson.getString("name"));
            successCallback.invoke(BridgeJson.toWritableMap(pjson));
        } catch (Exception e) {
            // A failure is only logged; neither callback is invoked, so the JavaScript caller gets
            // no answer.
            Log.e(TAG, "Android Exception (PrimeCore -> getAppVersion())");
        }

    }

    @ReactMethod
    public void closeApp(boolean restart, boolean restart2) {
        try {
            // Only the first flag is passed on to Utils.closeApp; the current activity is then
            // finished.
            Utils.closeApp(this.getReactApplicationContext(), restart);
            this.getReactApplicationContext().getCurrentActivity().finish();
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Fail to close" + e.toString());
        }
    }

    @ReactMethod
    public void getLanguages(final Callback successCallback, final Callback errorCallback) {
        try {
            // All loaded strings are returned as one JSON object string, not as a map.
            org.json.custom.JSONObject languages = Local.getAllString();
            Utils.logInfo(_NAME, languages.toString());
            successCallback.invoke(languages.toString());
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Error retrieving ");
            Utils.logInfo(_NAME, e.toString());
            errorCallback.invoke(e.toString());
        }
    }

    @ReactMethod
    public void getMasterData(final Callback successCallback, final Callback errorCallback) {
        try {

            Context c = this.getReactApplicationContext().getCurrentActivity();
            // Reads a fixed named preferences file only to log its contents; the editor taken from
            // it is never written to.
            SharedPreferences datas = c.getSharedPreferences("34ba5fd1-1e73-4eae-bb97-b95b668dd3e7", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = datas.edit();
            // Runs the services' initialization before the stored data is read and the modules are
            // invoked.
            Utils.initServices(c);
            Map<String, ?> alldatas = datas.getAll();
            Utils.logInfo(_NAME, "datas2 ::::::: " + alldatas.toString());
            SharedPreferences data = c.getSharedPreferences(Utils.DATA_STORAGE, Context.MODE_PRIVATE);
            // The DATA_STORAGE contents are snapshotted before the clear below, so the later log
            // shows what was stored before it was emptied.
            Map<String, ?> datad = data.getAll();
            SharedPreferences.Editor ec = data.edit();
            ec.clear();
            // commit clears DATA_STORAGE synchronously, before any of the later steps run.
            ec.commit();
            for (Map.Entry<String, ?> entry : datad.entrySet()) {
            }
            org.json.custom.JSONObject config = Utils.getConfig();
            SharedPreferences mod = c.getSharedPreferences(Utils.PREF_MODULES, Context.MODE_PRIVATE);
            Map<String, ?> modules = mod.getAll();
            Utils.logInfo(_NAME, "datas3 ::::::: " + modules.toString());
            Utils.logInfo(_NAME, config.toString());
            Utils.logInfo(_NAME, "datas ::::::: " + datad.toString());

            // The result has the shape {params:{language:{en, id, nl}}}, each entry holding what
            // the matching Utils.invokeModule call returned.
            JSONObject mainProps = new JSONObject();
            JSONObject params = new JSONObject();

            JSONObject languages = new JSONObject();
            languages.put("en", Utils.invokeModule(c, "Language_en"));
            languages.put("id", Utils.invokeModule(c, "Language_id"));
            languages.put("nl", Utils.invokeModule(c, "Language_nl"));
            // The "language" module is invoked, but its return value is not put into the response.
            Utils.invokeModule(c, "language");


            params.put("language", languages);

            mainProps.put("params", params);
            successCallback.invoke(BridgeJson.toWritableMap(mainProps));
        } catch (Exception e) {
            Utils.logInfo(_NAME, "Error : " + e.toString());
            errorCallback.invoke(e.toString());
        }


    }

    @ReactMethod
    public void getLanguageValue(ReadableArray languages, final Callback successCallback, final Callback errorCallback) {
        try {
            // Converts the requested language list to JSON and sends it to the GetLanguageValue
            // service as {languages:[...]}.
            org.json.custom.JSONArray mLanguages = BridgeJson.toJsonArray(languages);
            org.json.custom.JSONObject request = new org.json.custom.JSONObject();
            request.put("languages", mLanguages);

            // When the list is empty, no callback is invoked.
            if (mLanguages.length() > 0) {
                org.json.custom.JSONObject results = Utils.getNativeService("GetLanguageValue").invokeService(request, null);
                if (results != null) {
                    // Success payload is results.params.language; if either key is missing or
                    // holds a non-object, the exception goes to errorCallback.
                    org.json.custom.JSONObject params = (org.json.custom.JSONObject) results.get("params");
                    org.json.custom.JSONObject languge = (org.json.custom.JSONObject) params.get("language");
                    WritableMap langRes = BridgeJson.toWritableMap(languge);
                    Utils.logInfo(_NAME, "Language " + languge.toString());
                    successCallback.invoke(langRes);
                } else {
                    errorCallback.invoke("Language is Null!");
                }
            }
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void storeData(String action, ReadableMap input, final Callback successCallback, final Callback errorCallback) {
        try {
            // The action chooses the storage service: "save", "get" or "delete". Any other action
            // invokes neither callback.
            org.json.custom.JSONObject json = BridgeJson.toJsonObject(input);
            if ("save".equals(action)) {
                Utils.getNativeService("StoreData").invokeService(json, null);
                successCallback.invoke("");
            } else if ("get".equals(action)) {
                org.json.custom.JSONObject resp = Utils.getNativeService("GetStoreData").invokeService(json, null);
                // A null response or a missing KEY_PARAMS throws, and the outer catch reports it.
                org.json.custom.JSONObject params = resp.getJSONObject(Menus.KEY_PARAMS);
                try {
                    // Reads the value stored under input.key. A missing key throws and is reported
                    // by the inner catch. Object values are returned as JSON text, e.g. params
                    // {k:{a:1}} with key "k" gives "{\"a\":1}"; other values are returned
                    // unchanged.
                    Object obj = params.get(input.getString("key"));
                    Object res = null;
                    if (!(obj instanceof org.json.custom.JSONObject)) {
                        res = obj;
                    } else {
                        res = ((org.json.custom.JSONObject) obj).toString();
                    }
                    successCallback.invoke(res);
                } catch (Exception e) {
                    Log.e(TAG, "Android Exception");
                    errorCallback.invoke(e.getMessage());
                }
            } else if ("delete".equals(action)) {
                Utils.getNativeService("DeleteStoreData").invokeService(json, null);
                successCallback.invoke("");
            }
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void isActiveToken(final Callback successCallback, final Callback errorCallback) {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        // The boolean goes to success when true and to errorCallback as false otherwise;
        // exceptions are not caught here.
        boolean result = new TokenWithFingerprint(activity).isActiveToken();
        if (result)
            successCallback.invoke(result);
        else
            errorCallback.invoke(result);
    }

    @ReactMethod
    public void validatePassphrase(String passphrase, String serialNumber, boolean isAfterLogin, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            // The passphrase is passed as a char array; success carries no value and any
            // exception's message goes to errorCallback.
            new TokenWithFingerprint(activity).validatePassphrase(passphrase.toCharArray(), serialNumber, isAfterLogin);
            successCallback.invoke();
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void validateFirstPIN(String Pin, String PinOld, String orgPin, String serialNumber, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            // serialNumber is passed twice and the last argument is null; whatever
            // validateFirstPIN returns goes to the success callback.
            successCallback.invoke(new TokenWithFingerprint(activity).validateFirstPIN(Pin.toCharArray(), PinOld.toCharArray(), orgPin.toCharArray(), serialNumber, serialNumber, null));
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }


    @ReactMethod
    public void validatePIN(String Pin, final Callback successCallback, final Callback errorCallback) {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        // Only a result of 1 counts as success; every other code goes to errorCallback. There is
        // no try block, so exceptions reach the bridge.
        int result = new TokenWithFingerprint(activity).validatePIN(Pin.toCharArray());
        if (result == 1)
            successCallback.invoke(result);
        else
            errorCallback.invoke(result);
    }


    @ReactMethod
    public void changePin(String Pin, String PinNew, String PinOld, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            org.json.custom.JSONObject result = new TokenWithFingerprint(activity).changePin(Pin, PinNew, PinOld);
            // A code of 1 is returned on success; any other code sends the whole result map to
            // errorCallback. An exception, including a missing KEY_CODE, produces a map with code
            // -3 and the message.
            int code = result.getInt(Menus.KEY_CODE);
            if (code == 1) {
                successCallback.invoke(code);
            } else {
                errorCallback.invoke(BridgeJson.toWritableMap(result));
            }
        } catch (Exception e) {
            WritableMap errMap = Arguments.createMap();
            errMap.putInt(Menus.KEY_CODE, -3);
            errMap.putString(Menus.KEY_MESSAGE, e.getMessage());
            errorCallback.invoke(errMap);
        }
    }


    @ReactMethod
    public void addManager(final int runTimes, final Callback successCallback, final Callback errorCallback) {
        // Only runTimes 0 does anything. The loop ends once authentication has been started, no
        // fingerprint hardware is found (reported to errorCallback) or any exception occurs.
        if (runTimes == 0) {
            boolean firstTime = true;
            while (firstTime) {
                try {
                    // A new FingerprintModule is created on each call; authenticate reports its
                    // outcome through the two callbacks passed on.
                    FingerprintModule fp = new FingerprintModule(this.getReactApplicationContext());
                    // Checks for fingerprint hardware with FingerprintManagerCompat before trying
                    // to authenticate.
                    if (androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(this.getReactApplicationContext()).isHardwareDetected()) {
                        fp.authenticate(successCallback, errorCallback);
                        firstTime = false;
                    } else {
                        errorCallback.invoke("Fingerprint hardware not detected");
                        firstTime = false;
                    }

                } catch (Exception e) {
                    // An exception here is only logged and invokes neither callback.
                    Log.e(TAG, "Android Exception");
                    firstTime = false;
                }
            }
        }
    }

    @ReactMethod
    public void deactivate(String serialNumber, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            // Success carries no value; any failure's message goes to errorCallback.
            new TokenWithFingerprint(activity).deactivate(serialNumber);
            successCallback.invoke();
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void clearDataToken(final Callback successCallback) {
        Activity activity = this.getReactApplicationContext().getCurrentActivity();
        // Without a try block, success is reported whenever clearData returns, and exceptions
        // reach the bridge.
        new TokenWithFingerprint(activity).clearData();
        successCallback.invoke();
    }

    @ReactMethod
    public void getSerialNumber(String passphrase, String serialNumber, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            // Passes the fixed mode "scan" along with the passphrase characters and the serial
            // number.
            successCallback.invoke(new TokenWithFingerprint(activity).getSerialNumber(passphrase.toCharArray(), serialNumber, "scan"));
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void getSerialNumberAfterLogin(final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            String result = new TokenWithFingerprint(activity).getSerialNumberAfterLogin();
            // A null result means no serial is available after login and is reported as an error.
            if (result != null)
                successCallback.invoke(result);
            else {
                errorCallback.invoke("Token must be activated earlier");
            }
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void activateToken(String passphrase, String passCode, String PinCode, String serialNumber, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            // Passphrase and PIN are passed as char arrays and passCode as a string, with the same
            // "scan" mode as getSerialNumber.
            successCallback.invoke(new TokenWithFingerprint(activity).activateToken(passphrase.toCharArray(), passCode, PinCode.toCharArray(), serialNumber, "scan"));
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void responseChallenge(String pin, ReadableArray challenges, final Callback successCallback, final Callback errorCallback) {
        try {
            Activity activity = this.getReactApplicationContext().getCurrentActivity();
            TokenWithFingerprint twf = new TokenWithFingerprint(activity);
            // Copies the challenges into a String array in their original order before they are
            // signed with the PIN.
            String[] mChallenges = new String[challenges.size()];
            for (int i = 0; i < challenges.size(); i++) {
                mChallenges[i] = challenges.getString(i);
            }
            org.json.custom.JSONObject result = twf.responseChallenge(pin.toCharArray(), mChallenges, null);
            successCallback.invoke(BridgeJson.toWritableMap(result));
        } catch (Exception e) {
            Log.e(TAG, "Android Exception");
            errorCallback.invoke(e.getMessage());
        }
    }

    /**
     * Set in the constructor; addActivityLog and recordException depend on that.
     */
    FirebaseCrashlytics crashlytics;

    @ReactMethod
    public void addActivityLog(String title) {
        // Adds a breadcrumb that Crashlytics attaches to the next crash or non-fatal report.
        crashlytics.log("userActivityLog: " + title);
    }

    @ReactMethod
    public void forceCrash() {
        // Throws unconditionally, so the exception propagates from the bridge call as an uncaught
        // crash.
        throw new RuntimeException("Force Crash");
    }

    @ReactMethod
    public void recordException(String name, String errorMessage, ReadableArray callStack, boolean doCrash) {

        // Each JavaScript frame becomes a StackTraceElement whose class name is empty. For example
        // {methodName:"foo", lineNumber:12, column:5} gives method "foo@12" and line value 5. A
        // frame with no method name or line number gives "Unknown Function@0", and a missing
        // column gives -1.
        StackTraceElement[] cause = new StackTraceElement[callStack.size()];

        for (int index = 0; index < callStack.size(); index++) {
            ReadableMap item = callStack.getMap(index);

            String methodName = item.hasKey("methodName")
                    ? (item.getString("methodName") + "@")
                    : "Unknown Function@";
            methodName += item.hasKey("lineNumber")
                    ? (item.getInt("lineNumber"))
                    : "0";

            cause[index] = new StackTraceElement(
                    "",
                    methodName,
                    item.getString("file"),
                    item.hasKey("column")
                            ? item.getInt("column")
                            : -1);
        }

        // The exception message is built by JSStackTrace.format from the name and the raw frames,
        // and its stack is replaced by the converted frames.
        JavascriptException exception = new JavascriptException(JSStackTrace.format(name, callStack));
        exception.setStackTrace(cause);

        // Logged before the doCrash check so the message reaches Crashlytics on both paths.
        crashlytics.log("JsError: " + errorMessage);

        // With doCrash, the thrown RuntimeException ends the call before recordException, so the
        // JavaScript error is not recorded as a non-fatal exception.
        if (doCrash)
            throw new RuntimeException("Force Crash");

        crashlytics.recordException(exception);
    }

    @ReactMethod
    public void getCurrentRegion(final Promise promise) {
        try {
            // Any exception, such as one caused by having no current activity, rejects the promise
            // instead of resolving it.
            promise.resolve(RegionManager.getCurrentRegion(this.getReactApplicationContext().getCurrentActivity()));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getDefaultRegion(final Promise promise) {
        try {
            promise.resolve(RegionManager.getDefaultRegion());
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void decode(String type, ReadableMap input, final Promise promise) {
        // Decoding is delegated entirely to ValueDecoder, which settles the promise itself.
        ValueDecoder.decode(type, input, promise);
    }

    /**
     * Inner class so it can use the enclosing module's context. A missing extra reads as null,
     * which is then passed on as the event name or payload.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventName = intent.getStringExtra(KEY_EVENT_NAME);
            String extraData = intent.getStringExtra(KEY_EXTRA_DATA);
            mReactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, extraData);
        }
    }
}
