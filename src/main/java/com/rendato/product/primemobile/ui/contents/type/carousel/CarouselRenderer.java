/*
 * Lays a JSON array out as a single table row that scrolls sideways. Each element gets a row from
 * ContentRowFactory with the node definition. All the rows go into one LinearLayout inside a
 * HorizontalScrollView, wrapped in an ATableRow appended to the parent.
 */
package com.rendato.product.primemobile.ui.contents.type.carousel;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.contents.type.table.ArrayRenderer;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Renders the items side by side in one row that scrolls horizontally.
 */
public class CarouselRenderer implements ArrayRenderer {

	@Override
	public void renderItems(ViewGroup parent, String assetPath, JSONObject nodeDef, JSONArray list, JSONObject data) throws Exception {
		// LinearLayout is horizontal by default, so the items sit side by side.
		LinearLayout items = new LinearLayout(parent.getContext());
		for (int i = 0; i < list.length(); i++) {
			// Every element must be a JSON object, or getJSONObject throws. The data argument is
			// not passed on; null goes in its place.
			items.addView(ContentRowFactory.buildRow(parent.getContext(), assetPath, nodeDef, list.getJSONObject(i), null));
		}
		HorizontalScrollView scroller = new HorizontalScrollView(parent.getContext());
		scroller.addView(items);
		ATableRow row = new ATableRow(parent.getContext());
		row.setReDrawBackground(false, true);
		row.addView(scroller);
		// The row is added even for an empty list, so the parent then gets an empty row.
		parent.addView(row);
	}
}
