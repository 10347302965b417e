/*
 * Contract for rendering the elements of a JSON array into a parent group; TableRenderer picks one
 * by key.
 */
package com.rendato.product.primemobile.ui.contents.type.table;

import android.view.ViewGroup;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public interface ArrayRenderer {
	void renderItems(ViewGroup parent, String assetPath, JSONObject nodeDef, JSONArray list, JSONObject data) throws Exception;
}
