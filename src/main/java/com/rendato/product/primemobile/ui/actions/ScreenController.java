/*
 * Lets the page ask for the splash image to be hidden: the work is posted to the UI thread as a
 * HideIndicatorRunnable and no response is sent back.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.Activity;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Hides the home screen's splash image when the page asks for it.
 */
public class ScreenController implements INativeService {
    /** When the home screen started showing its content. */
    public static long startTime;
    /** The home screen while it is in front. */
    public static Activity currentActivity;

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) {
        // Neither static field is read or set in this method; being static, they hold one value
        // for the whole process.
        Utils.runOnUIThread(new HideIndicatorRunnable(this));
        return null;
    }
}
