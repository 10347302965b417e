/*
 * Exposes the IxbeTo SDK to React Native: each @ReactMethod forwards its arguments to a static
 * IxbeToSdk call and hands the outcome to a Promise. Account-bound methods load the stored
 * EzAccount through IxbeToData, call the SDK, then fetch the account again by serial number and
 * write it back, so the stored entry follows what the SDK holds after the call. Methods that need
 * the ezm.cer asset open it for each call and close it in a finally block. Overloads without a PIN
 * or enhanced data pass null into one full method, where null selects the plain SDK variant. The
 * static init sets up the SDK and creates the device id that the activation calls later read.
 */
package com.ixbeto.react;

import android.content.Context;
import android.util.Log;

import com.telrinia.sdk.ixbeto.EzAccount;
import com.telrinia.sdk.ixbeto.IxbeToSdk;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bridges the IxbeTo SDK to JavaScript. Each bridge method settles its promise once, resolving on
 * success and rejecting with the thrown exception otherwise. Account operations need a current TSN
 * set through setCurrentTSN and an account stored under that TSN.
 */
public class IxbeToModule extends ReactContextBaseJavaModule {

    public static final String TAG = IxbeToModule.class.getSimpleName();

    public static final String AUTH_ACCEPT_KEY = "AUTH_ACCEPT";
    public static final String AUTH_REJECT_KEY = "AUTH_REJECT";

    private ReactApplicationContext ctx;

    /**
     * The one preferences-backed store used by every account method, built against the React
     * context in the constructor.
     */
    private IxbeToData ixbeToData;

    /**
     * Errors from SDK init or device id creation are logged at debug level and dropped, so callers
     * of init never see them. The device id is requested only so that it gets stored; the returned
     * value is discarded.
     */
    public static void init(Context context) {
        try {
            IxbeToSdk.init(context);
            IxbeToData.getDeviceId(context);
        } catch (com.telrinia.sdk.ixbeto.errors.IxbeToException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public IxbeToModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.ctx = reactContext;
        this.ixbeToData = new IxbeToData(ctx);
    }

    @Override
    public String getName() {
        // JavaScript finds this module as NativeModules.IxbeTo, so renaming it breaks every JS
        // caller.
        return "IxbeTo";
    }

    /**
     * Built anew on each call; JavaScript reads AUTH_ACCEPT as 1 and AUTH_REJECT as 2. Nothing in
     * this class reads them back.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(AUTH_ACCEPT_KEY, 1);
        constants.put(AUTH_REJECT_KEY, 2);
        return constants;
    }

    @ReactMethod
    public void setCurrentTSN(String tsn, Promise promise) {
        // Stores the TSN without checking that an account exists under it; a missing account shows
        // up only as a rejection from the next account method.
        try {
            ixbeToData.setTsn(tsn);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getActivationDetails(String scannedTextOrBarcode, Promise promise) {
        try {
            HashMap<String, String> result = IxbeToSdk.getActivationDetails(scannedTextOrBarcode);
            WritableMap map = Arguments.createMap();
            // Copies each SDK entry into the WritableMap as a string. An empty result resolves an
            // empty map, and a null result throws at keySet inside the try and rejects.
            for (String key : result.keySet()) {
                map.putString(key, result.get(key));
            }
            promise.resolve(map);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void processActivationScan(String scannedTextOrBarcode, Promise promise) {
        InputStream file_cer = null;
        try {
            // The device id comes from preferences and is created and stored there on first use if
            // init never stored one.
            String device_id = IxbeToData.getDeviceId(ctx);
            file_cer = ctx.getAssets().open("ezm.cer");
            promise.resolve(IxbeToSdk.processActivationScan(device_id, scannedTextOrBarcode, file_cer));
        } catch (Exception ex) {
            promise.reject(ex);
        } finally {
            // Closing runs whether the SDK call succeeded or threw. If opening the asset failed,
            // file_cer is still null and nothing is closed. A close error is only logged because
            // the promise is already settled.
            if (file_cer != null) {
                try {
                    file_cer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Android Exception");
                }
            }
        }
    }

    @ReactMethod
    public void processActivationString(String activationString, Promise promise) {
        InputStream file_cer = null;
        try {
            // Same flow as processActivationScan, but the activation string goes to the SDK in
            // place of scanned text.
            String device_id = IxbeToData.getDeviceId(ctx);
            file_cer = ctx.getAssets().open("ezm.cer");
            promise.resolve(IxbeToSdk.processActivationString(device_id, activationString, file_cer));
        } catch (Exception ex) {
            promise.reject(ex);
        } finally {
            if (file_cer != null) {
                try {
                    file_cer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Android Exception");
                }
            }
        }
    }

    @ReactMethod
    public void cancelActivation(String descr, String msg, String TSN, Promise promise) {
        InputStream file_cer = null;
        try {
            // Unlike the two activation calls, this needs no device id; only the ezm.cer stream
            // and the caller's arguments go to the SDK.
            file_cer = ctx.getAssets().open("ezm.cer");
            promise.resolve(IxbeToSdk.cancelActivation(descr, msg, TSN, file_cer));
        } catch (Exception ex) {
            promise.reject(ex);
        } finally {
            if (file_cer != null) {
                try {
                    file_cer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Android Exception");
                }
            }
        }
    }

    @ReactMethod
    public void getActivationTSN(String descr, Promise promise) {
        try {
            // Pass-through call: no stored state is read or written.
            promise.resolve(IxbeToSdk.getActivationTSN(descr));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void getIxbeToAccount(String descr, Promise promise) {
        try {
            // The fetched account is stored under its own serial number, not under the current
            // TSN, so a later load finds it only when setCurrentTSN was given that same serial
            // number.
            EzAccount ezAccount = IxbeToSdk.getAccount(descr);
            if (ezAccount != null) {
                saveLocalEzAccount(ezAccount);
                // saveAccount logs most failures instead of throwing, so this can resolve even
                // when nothing was stored.
                promise.resolve(null);
            } else {
                throw new Exception("Account is not found");
            }
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void setEzAccountPIN(String pin, Promise promise) {
        try {
            // The account returned by setPIN replaces the stored one. If the load or the SDK call
            // throws, the stored account is left as it was.
            saveLocalEzAccount(IxbeToSdk.setPIN(getLocalEzAccount(), pin));
            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void changeEzAccountPIN(String currentPin, String newPin, Promise promise) {
        try {
            // The current PIN is checked only by the SDK; whatever account it returns is saved
            // over the stored one.
            saveLocalEzAccount(IxbeToSdk.changePIN(getLocalEzAccount(), currentPin, newPin));
            promise.resolve(null);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void getOTP(Promise promise) {
        // Null routes to the plain getOTP branch, so JavaScript calling getOTPWithPIN with null
        // behaves the same.
        getOTPWithPIN(null, promise);
    }


    @ReactMethod
    public void getOTPWithPIN(String pin, Promise promise) {
        try {
            EzAccount localAccount = getLocalEzAccount();
            String otp;
            if (pin != null) {
                otp = IxbeToSdk.getOTPWithPIN(localAccount, pin);
            } else {
                otp = IxbeToSdk.getOTP(localAccount);
            }
            // The account is fetched again from the SDK by serial number instead of reusing
            // localAccount, and saved only after the OTP is produced. The OTP still resolves if
            // that save fails inside saveAccount and is only logged.
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(otp);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getSignatureOTP(ReadableArray enhancedData, Promise promise) {
        getSignatureOTPWithPIN(null, enhancedData, promise);
    }

    @ReactMethod
    public void getSignatureOTPWithPIN(String pin, ReadableArray enhancedData, Promise promise) {
        try {
            EzAccount localAccount = getLocalEzAccount();
            ArrayList<Object> dataList = enhancedData.toArrayList();
            // toArray into a String[] throws ArrayStoreException when any element from JavaScript
            // is not a string, for example ["a", 5], and that rejects the promise. A null array
            // fails at toArrayList and rejects as well.
            String[] data = dataList.toArray(new String[0]);
            String otp;
            if (pin != null) {
                otp = IxbeToSdk.getSignatureOTPWithPIN(localAccount, pin, data);
            } else {
                otp = IxbeToSdk.getSignatureOTP(localAccount, data);
            }
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(otp);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void getTransactionPullUid(String pushData, Promise promise) {
        try {
            // The three pull getters only parse pushData in the SDK; none of them reads the stored
            // account.
            promise.resolve(IxbeToSdk.getTransactionPullUid(pushData));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void getTransactionPullGid(String pushData, Promise promise) {
        try {
            promise.resolve(IxbeToSdk.getTransactionPullGid(pushData));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void getTransactionPullRef(String pushData, Promise promise) {
        try {
            promise.resolve(IxbeToSdk.getTransactionPullRef(pushData));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }


    @ReactMethod
    public void pullTransactionDetails(String uid, String gid, String pushData, Promise promise) {
        // Delegates with a null PIN, which selects pullTransactionDetails below.
        pullTransactionDetailsWithPIN(null, uid, gid, pushData, promise);
    }


    @ReactMethod
    public void pullTransactionDetailsWithPIN(String pin, String uid, String gid, String pushData,
                                              Promise promise) {
        InputStream file_cer = null;
        try {
            EzAccount localAccount = getLocalEzAccount();
            // uid and gid are compared exactly as the caller passed them with the stored account's
            // values; they are not derived from pushData here. A mismatch such as uid "u1" against
            // a stored "u2" rejects before the asset is opened.
            if (!localAccount.getUID().equals(uid) ||
                    !localAccount.getServiceGID().equals(gid)) {
                throw new Exception("This transaction push data is not for the stored account");
            }
            file_cer = ctx.getAssets().open("ezm.cer");
            String result;
            if (pin != null) {
                result = IxbeToSdk.pullTransactionDetailsWithPIN(localAccount, pin, pushData, file_cer);
            } else {
                result = IxbeToSdk.pullTransactionDetails(localAccount, pushData, file_cer);
            }
            // This runs only after a successful pull; an exception before it leaves the stored
            // account as it was loaded.
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(result);
        } catch (Exception ex) {
            promise.reject(ex);
        } finally {
            if (file_cer != null) {
                try {
                    file_cer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Android Exception");
                }
            }
        }
    }

    @ReactMethod
    public void signTransaction(String responseAcceptDeclineBit, String TSN, int tokenId,
                                Promise promise) {
        // signTransaction, signTransactionWithPIN and signTransactionWithData all end in
        // signTransactionWithDataWithPIN, with null for the missing PIN or data.
        signTransactionWithPIN(null, responseAcceptDeclineBit, TSN, tokenId, promise);
    }

    @ReactMethod
    public void signTransactionWithPIN(String pin, String responseAcceptDeclineBit, String TSN,
                                       int tokenId, Promise promise) {
        signTransactionWithDataWithPIN(pin, responseAcceptDeclineBit, TSN, tokenId, null, promise);
    }

    @ReactMethod
    public void signTransactionWithData(String responseAcceptDeclineBit, String TSN, int tokenId,
                                        String enhancedData, Promise promise) {
        signTransactionWithDataWithPIN(null, responseAcceptDeclineBit, TSN, tokenId, enhancedData, promise);
    }

    @ReactMethod
    public void signTransactionWithDataWithPIN(String pin, String responseAcceptDeclineBit, String
                                                       TSN, int tokenId, String enhancedData, Promise promise) {
        InputStream file_cer = null;
        try {
            // Parsing comes first, so a malformed TSN rejects before the account is loaded or the
            // asset is opened. The SDK receives the parsed map, not the raw string.
            LinkedHashMap<String, String> tsdMap = IxbeToSdk.parseTransaction(TSN);
            EzAccount localAccount = getLocalEzAccount();
            file_cer = ctx.getAssets().open("ezm.cer");
            String result;
            // Picks one of four SDK variants by which of enhancedData and pin are non-null; pin
            // "1234" with null data calls signTransactionWithPIN. An empty string counts as
            // present.
            if (enhancedData != null) {
                if (pin != null) {
                    result = IxbeToSdk.signTransactionWithDataWithPIN(localAccount, pin, responseAcceptDeclineBit, tsdMap, tokenId, enhancedData, file_cer);
                } else {
                    result = IxbeToSdk.signTransactionWithData(localAccount, responseAcceptDeclineBit, tsdMap, tokenId, enhancedData, file_cer);
                }
            } else {
                if (pin != null) {
                    result = IxbeToSdk.signTransactionWithPIN(localAccount, pin, responseAcceptDeclineBit, tsdMap, tokenId, file_cer);
                } else {
                    result = IxbeToSdk.signTransaction(localAccount, responseAcceptDeclineBit, tsdMap, tokenId, file_cer);
                }
            }
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(result);
        } catch (Exception ex) {
            promise.reject(ex);
        } finally {
            if (file_cer != null) {
                try {
                    file_cer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Android Exception");
                }
            }
        }
    }


    @ReactMethod
    public void signTransactionDetails(String responseAcceptDeclineBit, String TSD, boolean indexed,
                                       int tokenId, Promise promise) {
        // Same delegation pattern as signTransaction, ending in
        // signTransactionDetailsWithDataWithPIN; indexed is passed on unchanged to the parser.
        signTransactionDetailsWithPIN(null, responseAcceptDeclineBit, TSD, indexed, tokenId, promise);
    }


    @ReactMethod
    public void signTransactionDetailsWithPIN(String pin, String responseAcceptDeclineBit, String
            TSD, boolean indexed, int tokenId, Promise promise) {
        signTransactionDetailsWithDataWithPIN(pin, responseAcceptDeclineBit, TSD, indexed,
                tokenId, null, promise);
    }


    @ReactMethod
    public void signTransactionDetailsWithData(String responseAcceptDeclineBit, String TSD, boolean
            indexed, int tokenId, String enhancedData, Promise promise) {
        signTransactionDetailsWithDataWithPIN(null, responseAcceptDeclineBit, TSD, indexed,
                tokenId, enhancedData, promise);
    }


    @ReactMethod
    public void signTransactionDetailsWithDataWithPIN(String pin, String
            responseAcceptDeclineBit, String TSD, boolean indexed, int tokenId, String enhancedData,
                                                      Promise promise) {
        InputStream file_cer = null;
        try {
            // The parsed list goes unchanged to whichever signing variant is chosen below, with
            // the same four-way choice on pin and enhancedData as signTransactionWithDataWithPIN.
            ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>>
                    tsdList = IxbeToSdk.parseTransactionDetails(TSD, indexed);
            EzAccount localAccount = getLocalEzAccount();
            file_cer = ctx.getAssets().open("ezm.cer");
            String result;
            if (enhancedData != null) {
                if (pin != null) {
                    result = IxbeToSdk.signTransactionDetailsWithDataWithPIN(localAccount, pin, responseAcceptDeclineBit, tsdList, tokenId,
                            enhancedData, file_cer);
                } else {
                    result = IxbeToSdk.signTransactionDetailsWithData(localAccount, responseAcceptDeclineBit, tsdList, tokenId,
                            enhancedData, file_cer);
                }
            } else {
                if (pin != null) {
                    result = IxbeToSdk.signTransactionDetailsWithPIN(localAccount, pin, responseAcceptDeclineBit, tsdList, tokenId,
                            file_cer);
                } else {
                    result = IxbeToSdk.signTransactionDetails(localAccount, responseAcceptDeclineBit, tsdList, tokenId,
                            file_cer);
                }
            }
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(result);
        } catch (Exception ex) {
            promise.reject(ex);
        } finally {
            if (file_cer != null) {
                try {
                    file_cer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Android Exception");
                }
            }
        }
    }

    @ReactMethod
    public void getOfflineTransactionUid(String offlineData, Promise promise) {
        try {
            // The offline getters only parse offlineData in the SDK; no stored state is involved.
            promise.resolve(IxbeToSdk.getOfflineTransactionUid(offlineData));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getOfflineTransactionGid(String offlineData, Promise promise) {
        try {
            promise.resolve(IxbeToSdk.getOfflineTransactionGid(offlineData));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getOfflineTransactionRef(String offlineData, Promise promise) {
        try {
            promise.resolve(IxbeToSdk.getOfflineTransactionRef(offlineData));
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void signOfflineTransaction(String tsd, Promise promise) {
        // The three shorter offline forms fill null for the omitted PIN or data and delegate to
        // signOfflineTransactionWithDataWithPIN.
        signOfflineTransactionWithPIN(null, tsd, promise);
    }

    @ReactMethod
    public void signOfflineTransactionWithPIN(String pin, String tsd, Promise promise) {
        signOfflineTransactionWithDataWithPIN(pin, tsd, null, promise);
    }

    @ReactMethod
    public void signOfflineTransactionWithData(String tsd, String enhancedData, Promise promise) {
        signOfflineTransactionWithDataWithPIN(null, tsd, enhancedData, promise);
    }

    @ReactMethod
    public void signOfflineTransactionWithDataWithPIN(String pin, String tsd, String
            enhancedData, Promise promise) {
        try {
            // true is always passed as the second argument here. No ezm.cer stream is opened for
            // offline signing; the SDK receives only the account, PIN, data and parsed map.
            LinkedHashMap<String, String> kvMap = IxbeToSdk.parseOfflineTransaction(tsd, true);
            String result;
            EzAccount localAccount = getLocalEzAccount();
            if (enhancedData != null) {
                if (pin != null) {
                    result = IxbeToSdk.signOfflineTransactionWithDataWithPIN(localAccount, pin, enhancedData, kvMap);
                } else {
                    result = IxbeToSdk.signOfflineTransactionWithData(localAccount, enhancedData, kvMap);
                }
            } else {
                if (pin != null) {
                    result = IxbeToSdk.signOfflineTransactionWithPIN(localAccount, pin, kvMap);
                } else {
                    result = IxbeToSdk.signOfflineTransaction(localAccount, kvMap);
                }
            }
            // The account is refreshed and saved the same way as on the online paths, so offline
            // signing also replaces the stored entry.
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(result);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void signOfflineTransactionDetails(String tsd, Promise promise) {
        // Delegates with null PIN and, through the next overload, null data to
        // signOfflineTransactionDetailsWithDataWithPIN.
        signOfflineTransactionDetailsWithPIN(null, tsd, promise);
    }

    @ReactMethod
    public void signOfflineTransactionDetailsWithPIN(String pin, String tsd, Promise promise) {
        signOfflineTransactionDetailsWithDataWithPIN(pin, tsd, null, promise);
    }

    @ReactMethod
    public void signOfflineTransactionDetailsWithData(String tsd, String enhancedData, Promise
            promise) {
        signOfflineTransactionDetailsWithDataWithPIN(null, tsd, enhancedData, promise);
    }

    @ReactMethod
    public void signOfflineTransactionDetailsWithDataWithPIN(String pin, String tsd, String
            enhancedData, Promise promise) {
        try {
            // Parsed with true as the second argument; signOfflineTransactionIndexed is the
            // variant that lets the caller choose it.
            ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>>
                    tsdDetails = IxbeToSdk.parseOfflineTransactionDetails(tsd, true);
            String result;
            EzAccount localAccount = getLocalEzAccount();
            if (enhancedData != null) {
                if (pin != null) {
                    result = IxbeToSdk.signOfflineTransactionDetailsWithDataWithPIN(localAccount, pin, enhancedData, tsdDetails);
                } else {
                    result = IxbeToSdk.signOfflineTransactionDetailsWithData(localAccount, enhancedData, tsdDetails);
                }
            } else {
                if (pin != null) {
                    result = IxbeToSdk.signOfflineTransactionDetailsWithPIN(localAccount, pin, tsdDetails);
                } else {
                    result = IxbeToSdk.signOfflineTransactionDetails(localAccount, tsdDetails);
                }
            }
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(result);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

    private void saveLocalEzAccount(EzAccount ezAccount) throws IOException {
        // Declares IOException, but only stream-close errors escape; other save failures are
        // logged inside IxbeToData.
        ixbeToData.saveAccount(ezAccount);
    }

    private EzAccount getLocalEzAccount() throws Exception {
        // Throws when no TSN is set or no entry exists for it, and every account method turns that
        // into a rejection.
        return ixbeToData.loadAccount();
    }

    // offline selects the offline details parser instead of the online one
    @ReactMethod
    public void signOfflineTransactionIndexed(String tsd, boolean indexed, boolean offline, Promise promise) {
        try {
            ArrayList<LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>>
                    tsdDetails = offline ? IxbeToSdk.parseOfflineTransactionDetails(tsd, indexed) : IxbeToSdk.parseTransactionDetails(tsd, indexed);
            EzAccount localAccount = getLocalEzAccount();
            // Always signs with signOfflineTransactionDetails, without PIN or enhanced data,
            // whichever parser built the list; indexed is passed to either parser as given.
            String result = IxbeToSdk.signOfflineTransactionDetails(localAccount, tsdDetails);
            EzAccount updatedAccount = IxbeToSdk.getAccount(localAccount.getAccountSerialNumber());
            saveLocalEzAccount(updatedAccount);
            promise.resolve(result);
        } catch (Exception ex) {
            promise.reject(ex);
        }
    }

}
