/*
 * Renders a content definition as an ATable. Each row's "type" looks up a ContentType in a shared
 * static map, and that type creates the row's view inside the table. The map is built on the first
 * call to getContentTypes and reused afterwards. Most names map to a FormFieldType with a
 * ComponentFactory style, and "menu" maps to a RowMenuItem.
 */
package com.rendato.product.primemobile.ui.contents.type.standard;

import android.view.View;
import android.view.ViewGroup;

import com.rendato.product.primemobile.common.ComponentFactory;
import com.rendato.product.primemobile.ui.container.ATable;
import com.rendato.product.primemobile.ui.contents.type.TypeRenderer;
import com.rendato.product.primemobile.ui.contents.type.standard.row.RowMenuItem;

import java.util.HashMap;
import java.util.Map;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * The default renderer: a table of the item's rows (its "rows", or the item itself), each made by
 * the content type that its "type" names: form fields, or menu items.
 */
public class ContentTypeRegistry implements TypeRenderer {

	private static Map<String, ContentType> contentTypes;

	/**
	 * All renderers share the same map, so a type put into it applies everywhere afterwards.
	 */
	public static Map<String, ContentType> getContentTypes() {
		if (contentTypes == null) {
			contentTypes = new HashMap<String, ContentType>();
			contentTypes.put("text", new FormFieldType(ComponentFactory.STYLE_EDIT));
			contentTypes.put("password", new FormFieldType(ComponentFactory.STYLE_PLAIN));
			contentTypes.put("number", new FormFieldType(ComponentFactory.STYLE_SPINNER));
			contentTypes.put("token", new FormFieldType(ComponentFactory.STYLE_TOKEN));
			contentTypes.put("toggle", new FormFieldType(ComponentFactory.STYLE_TOGGLE));
			contentTypes.put("label", new FormFieldType(ComponentFactory.STYLE_LABEL));
			contentTypes.put("list", new FormFieldType(ComponentFactory.STYLE_DROPDOWN));
			contentTypes.put("pill", new FormFieldType(ComponentFactory.STYLE_PILL));
			contentTypes.put("date", new FormFieldType(ComponentFactory.STYLE_DATE));
			contentTypes.put("terms", new FormFieldType(ComponentFactory.STYLE_TERMS));
			contentTypes.put("menu", new RowMenuItem());
		}
		return contentTypes;
	}

	@Override
	public View renderView(ViewGroup parent, String assetPath, JSONObject contentDefinition, JSONObject contentIds, JSONObject data) throws Exception {
		JSONArray rows = contentDefinition.optJSONArray("rows");
		// With no "rows" array, the definition itself is rendered as a table of one row.
		if (rows == null) {
			rows = new JSONArray();
			rows.put(contentDefinition);
		}
		ATable table = new ATable(parent.getContext());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// A row without "type" is treated as "menu". Example: {"type":"date"} gets a
			// FormFieldType built with STYLE_DATE.
			ContentType type = getContentTypes().get(row.optString("type", "menu"));
			if (type == null) {
				// An unknown type stops the whole render, and rows built before it are not
				// returned.
				throw new Exception("Unknown content type: " + row.optString("type"));
			}
			// The table is passed as the parent, so each created view belongs to this table.
			table.addView(type.createView(table, assetPath, row, data));
		}
		return table;
	}
}
