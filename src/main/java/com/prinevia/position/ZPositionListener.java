/*
 * Gets each new ZPosition and every change in a provider's availability or status.
 */
package com.prinevia.position;

import android.os.Bundle;

/**
 * Receives positions and provider changes from ZPositionManager.
 */
public interface ZPositionListener {
    void onPositionChanged(ZPosition position);

    void onProviderDisabled(String provider);

    void onProviderEnabled(String provider);

    void onStatusChanged(String provider, int status, Bundle extras);
}
