/*
 * Contract for turning a content definition, with lookup ids and bound data, into one view under a
 * parent.
 */
package com.rendato.product.primemobile.ui.contents.type;

import android.view.View;
import android.view.ViewGroup;

import org.json.custom.JSONObject;

public interface TypeRenderer {
	View renderView(ViewGroup parent, String assetPath, JSONObject contentDefinition, JSONObject contentIds, JSONObject data) throws Exception;
}
