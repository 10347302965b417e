/*
 * Reads a link from the action JSON, resolves it through Local.getString, and starts an intent
 * carrying it as a Uri so the system can open it. When the text does not parse as a URL, a decoded
 * prefix is prepended if the link lacks it and parsing is retried once. Null is always returned.
 */
package com.rendato.product.primemobile.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rendato.product.mobile.utils.CommonStrings;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.PermissionHelper;
import com.rendato.product.primemobile.ui.spi.NavigationAction;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class OpenLinkAction implements NavigationAction {
    public OpenLinkAction() {
    }

    @Override
    public View perform(Context context, JSONObject action) throws MalformedURLException, JSONException {
        String url = null;
        if (action.has(CommonStrings.decode(""))) {
            url = Local.getString(action.getString(PermissionHelper.decodeString("")));
        }

        // url stays null when the action lacks the key or the lookup yields null, and then no
        // intent is started.
        if (url != null) {
            URL testURL;
            try {
                testURL = new URL(url);
            } catch (MalformedURLException e) {
                // Retry with a prefix when the link has none
                if (!url.startsWith(CommonStrings.decode(""))) {
                    url = PermissionHelper.decodeString("") + url;
                }

                // This second parse is not caught, so a link that still fails to parse leaves
                // perform with MalformedURLException.
                testURL = new URL(url);
            }

            Uri uri = Uri.parse(testURL.toString());
            Intent i = new Intent(CommonStrings.decode(""), uri);
            context.startActivity(i);
        }

        return null;
    }
}
