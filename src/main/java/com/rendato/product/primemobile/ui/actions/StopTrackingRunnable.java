/*
 * Runs LegacyLocationHelper.stopUpdates on the UI thread, posted by LocationService once a
 * position has been read or reading it has failed.
 */
package com.rendato.product.primemobile.ui.actions;

import com.rendato.product.primemobile.common.utils.LegacyLocationHelper;

class StopTrackingRunnable implements Runnable {
    final LocationService host;

    StopTrackingRunnable(LocationService host) {
        this.host = host;
    }

    @Override
    public void run() {
        LegacyLocationHelper.stopUpdates();
    }
}
