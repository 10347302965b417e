/*
 * Abstract hook that the host app extends to supply its own choices to the SDK. Every method is
 * abstract, so a subclass must implement all seven. The methods that take a Context build their
 * results from it, such as the running, threat and permission notifications and the justification
 * screen's Intent.
 */
package com.prinevia.zdetection.internal;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.prinevia.zdetection.api.v1.Threat;

import java.util.List;

/**
 * What the host app decides for the SDK: the device id, the certificates it accepts, auto login,
 * its notifications and the screen that justifies a permission request.
 */
public abstract class DetectionConfiguration {
    public abstract String getDeviceId(Context context);

    public abstract String getSupportedCertificates();

    public abstract boolean shouldAttemptAutoLogin();

    public abstract Notification createRunningNotification(Context context);

    public abstract Notification createThreatNotification(Context context, Threat threat);

    public abstract Notification createPermissionNotification(Context context, Intent intent, List<String> permissions);

    public abstract Intent getJustificationIntent(Context context);
}
