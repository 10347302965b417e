/*
 * Provides static checks for fingerprint support and maps platform error codes to display text.
 * isFingerprintHardwareAvailable asks only for API level M or later and a detected sensor.
 * isFingerprintReady also requires enrolled fingerprints and a secure lock screen.
 * FingerprintHelper.getInstance runs the two in that order so it can report each case apart.
 * launchActionActivity starts an activity for a decoded intent action.
 */
package com.rendato.product.primemobile.common.security;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.rendato.product.primemobile.common.ModuleRegistry;
import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;

public class FingerprintUtils {

    public static final String FIRST_TEXT = NamedOption.unscramble("");
    public static final String SECOND_TEXT = ModuleRegistry.decodeString("");
    public static final String THIRD_TEXT = NamedOption.unscramble("");
    public static final String FOURTH_TEXT = ModuleRegistry.decodeString("");
    public static final String FIFTH_TEXT = NamedOption.unscramble("");

    /**
     * Only six FingerprintManager error codes have their own text; any other code, including
     * vendor-specific ones, falls to the default text.
     */
    public static String describeError(int errMsgId) {

        switch (errMsgId) {

            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                return ModuleRegistry.decodeString("");

            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                return NamedOption.unscramble("");

            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                return ModuleRegistry.decodeString("");

            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                return NamedOption.unscramble("");

            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                return NamedOption.unscramble("");

            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                return ModuleRegistry.decodeString("");

            default:
                return NamedOption.unscramble("");
        }
    }

    public static boolean isFingerprintReady(final Context context) {

        final int Marshmallow = Build.VERSION_CODES.M;

        // Returning early below API 23 also keeps the FingerprintManager lookup, which needs that
        // level, from running on older devices.
        if (Build.VERSION.SDK_INT < Marshmallow) {
            return false; // Not yet supported prior to this API
        }

        final FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(ModuleRegistry.decodeString(""));

        final KeyguardManager keyguardManager = new CryptoProvider(context).getKeyguardManager();

        // Checks whether the device has a fingerprint sensor or not
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }

        // A secure lock screen is required because the platform refuses to create keys that need
        // user authentication without one.
        return fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure();
    }

    public static void launchActionActivity(Context context) {

        final String action = ModuleRegistry.decodeString("");

        Intent intent = new Intent(action);

        // The context may not be an Activity, and starting an activity from a non-Activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isFingerprintHardwareAvailable(Context context) {

        final int Marshmallow = Build.VERSION_CODES.M;

        if (Build.VERSION.SDK_INT < Marshmallow) {
            return false; // Not yet supported prior to this API
        }

        final FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(NamedOption.unscramble(""));

        // Checks whether the device has a fingerprint sensor or not
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }

        return true;
    }
}
