/*
 * Runs LegacyLocationHelper.startTracking with the LocationService's context, posted to the UI
 * thread before the service blocks for a position.
 */
package com.rendato.product.primemobile.ui.actions;

import com.rendato.product.primemobile.common.utils.LegacyLocationHelper;

class StartTrackingRunnable implements Runnable {
    final LocationService host;

    StartTrackingRunnable(LocationService host) {
        this.host = host;
    }

    @Override
    public void run() {
        LegacyLocationHelper.startTracking(host.context);
    }
}
