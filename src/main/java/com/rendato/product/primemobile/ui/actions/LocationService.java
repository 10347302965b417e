/*
 * Answers a location request in three steps: tracking is started on the UI thread, the calling
 * thread blocks until LegacyLocationHelper yields a position, and tracking is stopped again.
 * StartTrackingRunnable and StopTrackingRunnable carry the two UI-thread steps.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;
import android.location.Location;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.LegacyLocationHelper;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Waits for the device's position and stops tracking again:
 * <code>{params: {latitude, longitude}}</code>. Must be called off the UI thread.
 */
public class LocationService implements INativeService {
    final Context context;

    public LocationService(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) throws Exception {
        Utils.runOnUIThread(new StartTrackingRunnable(this));
        try {
            // This call blocks until a position is available, which is why the caller must not be
            // the UI thread.
            Location location = LegacyLocationHelper.getCurrentLocation();
            return new JSONObject().put(Menus.KEY_PARAMS, new JSONObject()
                    .put("latitude", location.getLatitude()).put("longitude", location.getLongitude()));
        } finally {
            // Stopping inside finally ends tracking even when getting the location or building the
            // response throws.
            Utils.runOnUIThread(new StopTrackingRunnable(this));
        }
    }
}
