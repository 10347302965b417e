/*
 * Answers two questions about the device. First, whether it counts as secure: PC or ChromeOS-class
 * devices always do, and other devices depend on the KeyguardManager lock checks. Second, what a
 * named system property holds.
 */
package com.prinevia;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

public class DeviceInfo extends JsonArgReader {

    public DeviceInfo(Context context) {
        super(context);
    }

    public static boolean isDeviceSecure(DeviceInfo deviceInfo) {

        Context context = deviceInfo.context;
        // PC and ChromeOS devices are treated as secure
        boolean featureSupported = false;
        if (context != null) {
            // From API 27 the PC feature flag is checked, and older releases fall back to the ARC
            // device-management feature.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                featureSupported = context.getPackageManager().hasSystemFeature("android.hardware.type.pc");
            else
                featureSupported = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        }

        if (!featureSupported) {
            KeyguardManager keyguardManager = (KeyguardManager) deviceInfo.context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null) return false;
            // KeyguardManager.isDeviceSecure exists only from API 23, so older releases rely on
            // isKeyguardSecure alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return keyguardManager.isKeyguardSecure();
            }
            return (keyguardManager.isDeviceSecure() || keyguardManager.isKeyguardSecure());
        }

        return true;
    }

    public String getSystemProperty(String key) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Defaults to empty string
        String defaultValue = "";

        // No context required
        @SuppressLint("PrivateApi") Class<?> systemLookupClass = Class.forName("android.os.SystemProperties");
        // SystemProperties is a hidden framework class, so its static get(String) is reached by
        // reflection and invoked with a null receiver. Lookup failures surface as the declared
        // reflection exceptions.
        String value = (String) systemLookupClass.getMethod("get", String.class).invoke(null, key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }
}
