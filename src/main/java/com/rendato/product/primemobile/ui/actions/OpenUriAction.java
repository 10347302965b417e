/*
 * Starts an intent whose action name is decoded and whose data is a decoded prefix joined with a
 * string read from a nested object of the action JSON. Afterwards the calling activity finishes
 * unless the action sets a decoded boolean flag to false; a missing flag counts as true.
 */
package com.rendato.product.primemobile.ui.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rendato.product.primemobile.common.ModuleRegistry;
import com.rendato.product.primemobile.ui.strings.LocaleKeys;
import com.rendato.product.primemobile.ui.spi.NavigationAction;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class OpenUriAction implements NavigationAction {
    public OpenUriAction() {
    }

    @Override
    public View perform(Context context, JSONObject action) throws JSONException {
        Intent i = new Intent(LocaleKeys.decode(""));
        // getJSONObject and getString throw JSONException when the nested object or its field is
        // missing, so no intent is started then.
        String uri = action.getJSONObject(ModuleRegistry.decodeString("")).getString(LocaleKeys.decode(""));
        i.setData(Uri.parse(ModuleRegistry.decodeString("") + uri));
        context.startActivity(i);
        if (action.optBoolean(LocaleKeys.decode(""), true)) {
            ((Activity)context).finish();
        }

        return null;
    }
}
