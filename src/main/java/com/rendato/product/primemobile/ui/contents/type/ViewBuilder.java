/*
 * Contract for building a view from a content object and a context object, selected by two integer
 * codes.
 */
package com.rendato.product.primemobile.ui.contents.type;

import android.view.View;
import android.view.ViewGroup;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public interface ViewBuilder {
	View createView(ViewGroup parent, JSONObject content, JSONObject context, int rowType, int vtype) throws JSONException;
}
