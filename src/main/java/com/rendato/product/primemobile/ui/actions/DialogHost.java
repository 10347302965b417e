/*
 * Shows a message dialog for the page: the title, message and cancelable flag are read with the
 * lenient opt getters, and the dialog itself is built by AlertDialogRunnable on the UI thread.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.spi.INativeService;

import org.json.custom.JSONObject;

/**
 * Shows the request's "title" and "message" in a dialog with one closing button; "cancelable"
 * lets the back key close it too.
 */
public class DialogHost implements INativeService {
    private final Context context;

    public DialogHost(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject invokeService(JSONObject request, JSONObject parameters) {
        // Posting to the UI thread lets the service return at once, without waiting for the dialog
        // to be shown or closed.
        Utils.runOnUIThread(new AlertDialogRunnable(this, context, request.optString("title"),
                request.optString(Menus.KEY_MESSAGE), request.optBoolean("cancelable")));
        return null;
    }
}
