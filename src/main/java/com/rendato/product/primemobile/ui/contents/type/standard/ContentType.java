/*
 * Creates the view for one content item, given the parent that will hold it, the asset path, the
 * item's JSON and the page data.
 */
package com.rendato.product.primemobile.ui.contents.type.standard;

import android.view.View;
import android.view.ViewGroup;

import org.json.custom.JSONObject;

/**
 * A kind of content item: creates the row that shows the item in a table.
 */
public interface ContentType {
	View createView(ViewGroup parent, String assetPath, JSONObject item, JSONObject data) throws Exception;
}
