/*
 * Runs one fingerprint scan around a prepared CryptoObject and forwards the platform's
 * authentication events to a FingerprintCallback. startListening starts a scan only when a sensor
 * and enrolled fingerprints exist; otherwise it returns without any callback. It keeps the
 * CancellationSignal that stopListening later cancels.
 */
package com.rendato.product.primemobile.common.fingerprint2;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.rendato.product.primemobile.common.security.FingerprintUtils;
import com.rendato.product.primemobile.common.utils.Utils;

import java.security.Signature;

public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private final FingerprintCallback callback;

    private static final long TIMEOUT_MS = 1000;
    private static final long RETRY_DELAY_MS = 500;

    private CancellationSignal cancellationSignal;
    private FingerprintManager.CryptoObject cryptoObject;

    public void startListening() {

        if (!isAvailable()) {
            return;
        }

        // A cancelled signal stays cancelled, so each scan needs a new one. A second
        // startListening replaces the stored signal, so stopListening can then cancel only the
        // latest scan.
        cancellationSignal = new CancellationSignal();

        fingerprintManager.authenticate(cryptoObject, cancellationSignal,
                0 /* flags */,  this, null);

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        // This is the Signature from the constructor's CryptoObject, now usable for update and
        // sign because the scan authorized its key.
        Signature signature = result.getCryptoObject().getSignature();

        // Pass this signature to the callback
        this.callback.onSigned(signature);
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {

        // Logged under a tag made of the decoded prefix plus the numeric error id.
        String errorId = FingerprintHelper.xorDecode("") + errMsgId;
        Utils.logInfo(errorId, errString.toString());

        String error = FingerprintUtils.describeError(errMsgId);

        this.callback.onError(error, errString.toString());
    }

    @Override
    public void onAuthenticationFailed() {

        // A print was read but not matched; scanning continues, so this is not a final outcome.
        this.callback.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {

        this.callback.onHelp(helpMsgId, helpString);
    }

    public boolean isAvailable() {

        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public FingerprintAuthenticator(final FingerprintManager fingerprintManager,
                                    FingerprintManager.CryptoObject cryptoObject,
                                    FingerprintCallback callback) {

        this.fingerprintManager = fingerprintManager;
        this.cryptoObject = cryptoObject;
        this.callback = callback;
    }

    public void stopListening() {

        // Before any startListening, or after a previous stop, the signal is null and this does
        // nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
