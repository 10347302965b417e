/*
 * Supplies a DetectionConfiguration whose overrides are all native. They give the device id for a
 * context, the supported certificates string, whether auto-login is attempted, the notifications
 * for the running state, a threat and a permission request, and the justification intent. The
 * static initializer runs once, when the class is initialized, before any of these calls.
 */
package com.prinevia;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.prinevia.zdetection.api.v1.Threat;
import com.prinevia.zdetection.internal.DetectionConfiguration;

import java.util.List;

import z9.Loader;

public class DetectionConfigImpl extends DetectionConfiguration {
    static {
        Loader.l(1333731791);
    }

    @Override
    public native String getDeviceId(Context context);

    @Override
    public native String getSupportedCertificates();

    @Override
    public native boolean shouldAttemptAutoLogin();

    @Override
    public native Notification createRunningNotification(Context context);

    @Override
    public native Notification createThreatNotification(Context context, Threat threat);

    @Override
    public native Notification createPermissionNotification(Context context, Intent intent, List<String> permissions);

    @Override
    public native Intent getJustificationIntent(Context context);
}
