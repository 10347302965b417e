/*
 * Adapts FingerprintManager scan callbacks to AuthCallback for one crypto object. startListening
 * begins a scan only when hardware exists and a finger is enrolled, and keeps a CancellationSignal
 * that stopListening cancels and clears. Each scan outcome goes straight to the callback, and
 * success passes on the cipher the scan unlocked.
 */
package com.rendato.product.primemobile.common.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentHost;

import javax.crypto.Cipher;

public class FingerprintListener extends FingerprintManager.AuthenticationCallback {

    private static final long errorDelayMillis = 1_000L;
    private static final long successDelayMillis = 500L;

    private final FingerprintManager manager;
    private final AuthCallback callback;
    private FingerprintManager.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;

    public FingerprintListener(final FingerprintManager manager, final FingerprintManager.CryptoObject cryptoObject, final AuthCallback callback) {
        this.manager = manager;
        this.cryptoObject = cryptoObject;
        this.callback = callback;
    }

    /*******************    FINGERPRINT-SCAN    *******************/

    public boolean isFingerprintAvailable() {
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public void startListening() {
        if (!isFingerprintAvailable()) {
            // Returns silently, so the callback gets no call at all when the sensor or an enrolled
            // finger is missing.
            return;
        }
        // A new signal for each scan, since a cancelled CancellationSignal stays cancelled.
        cancellationSignal = new CancellationSignal();
        // The handler is null, so callbacks are delivered on the main thread.
        manager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
    }

    public void stopListening() {
        // After the first call the signal is null, so later calls do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Utils.logInfo(ContentHost.decrypt("") + errorCode, errString.toString());
        // An error ends the scan, and a new scan needs another startListening call.
        callback.onError(errorCode, errString.toString());
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger was read but did not match; the scan keeps running.
        callback.onFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The crypto object here is the one passed to authenticate, now unlocked for use.
        final Cipher cipher = result.getCryptoObject().getCipher();

        callback.onAuthenticated(cipher);
    }
}
