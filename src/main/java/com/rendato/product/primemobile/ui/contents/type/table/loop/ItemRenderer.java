/*
 * Renders a JSON array as rows: every element is built with the same row definition through
 * ContentRowFactory.buildRow and appended to the parent in array order.
 */
package com.rendato.product.primemobile.ui.contents.type.table.loop;

import android.graphics.Point;
import android.view.ViewGroup;

import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.contents.type.table.ArrayRenderer;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Renders one row per item of the list, with the item as the row's data.
 */
public class ItemRenderer implements ArrayRenderer {

	@Override
	public void renderItems(ViewGroup parent, String assetPath, JSONObject nodeDef, JSONArray list, JSONObject data) throws Exception {
		// An empty list adds nothing, and every element must be a JSON object or getJSONObject
		// throws and stops the loop, leaving earlier rows added.
		for (int i = 0; i < list.length(); i++) {
			parent.addView(ContentRowFactory.buildRow(parent.getContext(), assetPath, nodeDef, list.getJSONObject(i), null));
		}
	}

	/**
	 * Gives the row the size that its definition asks for.
	 */
	public static void applyLayout(JSONObject rowDef, JSONObject data, ATableRow row, Point size) {
		// A null size leaves the row's minimum size as it was; a size of (120, 48) makes the row
		// at least 120 by 48 pixels.
		if (size != null) {
			row.setMinimumWidth(size.x);
			row.setMinimumHeight(size.y);
		}
	}
}
