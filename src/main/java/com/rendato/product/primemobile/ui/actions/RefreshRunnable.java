package com.rendato.product.primemobile.ui.actions;

import com.rendato.product.primemobile.common.utils.LegacyLocationHelper;

class RefreshRunnable implements Runnable {
    final LocationService host;

    RefreshRunnable(LocationService host) {
        this.host = host;
    }

    @Override
    public void run() {
        LegacyLocationHelper.stopUpdates();
    }
}
