/*
 * Routes exception messages and log lines to LogDispatcher's debug output, offers a forced process
 * exit, and carries a static string decoder.
 */
package com.rendato.product.primemobile.common;

import com.rendato.product.primemobile.common.bitmap.common.logger.LogDispatcher;
import com.rendato.product.primemobile.common.fingerprint.FingerprintAuthenticator;

public class CrashlyticsHandler {

    public void logException(Throwable throwable) {
        // Only the message is logged, not the stack trace, and a throwable without a message logs
        // null.
        LogDispatcher.debug(FingerprintAuthenticator.decode(""), throwable.getMessage());
    }

    public void forceClose() {
        // Ends the whole process at once with status 0, so no further activity lifecycle callbacks
        // run.
        System.exit(0);
    }

    /**
     * The priority argument is ignored, and every message goes out at debug level.
     */
    public void log(int priority, String tag, String message) {
        LogDispatcher.debug(tag, message);
    }

    // Decodes a string scrambled with an alternating two-key XOR, walking from the end.
    public static String unscramble(Object x) {
        // The output has the same length as the input, and a non-String argument throws
        // ClassCastException. For a length of 3, indexes 2 and 0 use the first key and index 1
        // uses the second.
        String s = (String) x;
        char[] b = new char[s.length()];
        int n = s.length() - 1;
        while (true) {
            int i = n;
            if (i >= 0) {
                int n2 = i - 1;
                b[i] = (char) (s.charAt(i) ^ 'Z');
                if (n2 >= 0) {
                    n = n2 - 1;
                    b[n2] = (char) (s.charAt(n2) ^ 'D');
                } else {
                    return new String(b);
                }
            } else {
                return new String(b);
            }
        }
    }
}
