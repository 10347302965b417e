/*
 * ZDetectionInternal holds the app's instance; the method builds a Notification from the Context
 * it is given.
 */
package com.prinevia.zdetection.api.v1.siteinsight;

import android.app.Notification;
import android.content.Context;

/**
 * Supplies the notification that the local VPN shows while it runs in the foreground.
 */
public interface VpnNotificationCallback {
    Notification onVpnNotificationRequired(Context context);
}
