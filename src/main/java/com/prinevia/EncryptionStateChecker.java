/*
 * Reads the ro.crypto.state system property by reflection on the SystemProperties class, and
 * treats an empty or "unencrypted" value as an unencrypted device.
 */
package com.prinevia;

import android.content.Context;
import android.text.TextUtils;

public class EncryptionStateChecker extends JsonArgReader
{
    public EncryptionStateChecker(final Context context) {
        super(context);
    }
    
    public static boolean isUnencrypted(final EncryptionStateChecker encryptionStateChecker) {
        try {
	        final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
	        // The "" default makes a missing property read as empty, which counts as unencrypted.
	        // The class is passed as receiver, which a static method call ignores.
	        final String state = (String)systemProperties.getMethod("get", String.class, String.class).invoke(systemProperties, "ro.crypto.state", "");
	        return TextUtils.isEmpty(state) || TextUtils.equals(state, "unencrypted");
        }
        catch (Throwable t) {
            // Reflection failures reach the caller unchecked, keeping their original exception
            // types.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
