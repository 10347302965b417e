/*
 * Runs one fingerprint check for JavaScript. It builds a listener from the
 * FingerprintAuthenticator of whichever activity is current at call time and starts it. Each
 * outcome of the sensor maps to one of the two callbacks passed in. Both setup and the start of
 * listening sit in one try, so any failure before the sensor is armed is reported through the
 * error callback like a sensor error.
 */
package com.renralor.PrimeBridge.fingerprint;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.rendato.product.primemobile.common.fingerprint.AuthCallback;
import com.rendato.product.primemobile.common.fingerprint.FingerprintAuthenticator;
import com.rendato.product.primemobile.common.fingerprint.FingerprintListener;

import javax.crypto.Cipher;

/**
 * Fingerprint authentication for the bridge: listens for a finger on the current activity with the
 * keystore cipher of {@link FingerprintAuthenticator} and reports the outcome once.
 */
public class FingerprintModule {

    /**
     * Kept so that each authenticate call looks up the activity that is current at that moment,
     * not the one current when the module was made.
     */
    private final ReactApplicationContext context;

    public FingerprintModule(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * Starts listening. successCallback gets true once a finger is recognised; errorCallback gets
     * the message when the sensor gives up or fingerprints cannot be used. An unrecognised finger
     * or a hint leaves the sensor listening.
     */
    public void authenticate(final Callback successCallback, final Callback errorCallback) {
        try {
            // If getInstance, createEncryptionListener or startListening throws, the catch reports
            // the exception's message through errorCallback instead of letting it reach the
            // bridge.
            FingerprintListener listener = FingerprintAuthenticator.getInstance(context.getCurrentActivity())
                    .createEncryptionListener(false, new AuthCallback() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Only the message is passed to JavaScript. The error code is dropped.
                            errorCallback.invoke(message);
                        }

                        // Left empty so that a hint spends no callback. A React Native callback
                        // may be invoked only once.
                        @Override
                        public void onHelp(int helpCode, CharSequence message) {
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onAuthenticated(Cipher cipher) {
                            // The authenticated cipher is not used. JavaScript is only told that
                            // the check succeeded.
                            successCallback.invoke(true);
                        }
                    });
            listener.startListening();
        } catch (Exception e) {
            // getMessage() can be null, in which case errorCallback receives null.
            errorCallback.invoke(e.getMessage());
        }
    }
}
