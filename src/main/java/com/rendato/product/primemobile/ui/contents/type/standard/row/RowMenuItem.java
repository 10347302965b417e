/*
 * Builds a menu row by handing the item and its data to ContentRowFactory.buildRow with the
 * parent's context and a null last argument; RowMenuItemIcon decorates the row this returns.
 */
package com.rendato.product.primemobile.ui.contents.type.standard.row;

import android.view.View;
import android.view.ViewGroup;

import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.contents.type.standard.ContentType;

import org.json.custom.JSONObject;

/**
 * A menu item: a row of the item's cells that opens the item's action when clicked.
 */
public class RowMenuItem implements ContentType {
	@Override
	public View createView(ViewGroup parent, String assetPath, JSONObject item, JSONObject data) throws Exception {
		return ContentRowFactory.buildRow(parent.getContext(), assetPath, item, data, null);
	}
}
