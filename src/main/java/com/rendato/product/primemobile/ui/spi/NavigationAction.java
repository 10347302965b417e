/*
 * Contract for an action run from a JSON description in a context; LoginAction, MobileTokenAction,
 * OpenLinkAction and OpenUriAction all return null as the view.
 */
package com.rendato.product.primemobile.ui.spi;

import android.content.Context;
import android.view.View;

import java.net.MalformedURLException;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public interface NavigationAction {
    View perform(Context context, JSONObject action) throws MalformedURLException, JSONException;
}
