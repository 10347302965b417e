/*
 * Takes the row RowMenuItem builds and, when the theme supplies an icon drawable, puts it first in
 * the row with right padding of UiDrawables.mediumSpacing; without an icon the row comes back
 * unchanged.
 */
package com.rendato.product.primemobile.ui.contents.type.standard.row;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.UiDrawables;

import org.json.custom.JSONObject;

/**
 * A menu item that starts with the theme's icon.
 */
public class RowMenuItemIcon extends RowMenuItem {
	@Override
	public View createView(ViewGroup parent, String assetPath, JSONObject item, JSONObject data) throws Exception {
		// The cast needs buildRow to return a ViewGroup, since the icon is added as its child.
		ViewGroup row = (ViewGroup) super.createView(parent, assetPath, item, data);
		Drawable icon = ThemeStyles.getIconDrawable(parent.getContext());
		if (icon != null) {
			ImageView image = new ImageView(parent.getContext());
			image.setImageDrawable(icon);
			image.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
			row.addView(image, 0);
		}
		return row;
	}
}
