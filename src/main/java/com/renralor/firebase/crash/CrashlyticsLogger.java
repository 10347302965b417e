/*
 * Forwards tagged log text and exceptions to Firebase Crashlytics, and ends the process after a
 * three-second pause.
 */
package com.renralor.firebase.crash;

import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLogger extends CrashlyticsHandler {
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    @Override
    public void log(int level, String tag, String message) {
        // The level argument is ignored, so every message is logged the same way, as "tag:
        // message".
        crashlytics.log(tag + ": " + message);
    }

    @Override
    public void logException(Throwable tr) {
        crashlytics.recordException(tr);
    }

    @Override
    public void forceClose() {
        try {
            Thread.sleep(3000);
        }
        catch (InterruptedException e) {}
        finally {
            // The exit sits in finally, so the process ends even when the sleep is interrupted.
            System.exit(0);
        }
    }
}
