/*
 * Builds one labeled form row from a JSON item. The style fixed at construction picks which
 * ComponentFactory builder makes the field, and the field gets the localized label as its title.
 * The field is then registered with the page at the top of the active navigator's history, and the
 * label and field are returned together as one table row. So ContentNavigator.activeNavigator must
 * be set, and a page must be on its history, before createView runs.
 */
package com.rendato.product.primemobile.ui.contents.type.standard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rendato.product.primemobile.common.ComponentFactory;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.spi.FormField;

import org.json.custom.JSONObject;

/**
 * A form field of one of the {@link ComponentFactory} styles (a date field picks by its "mode"):
 * a row of its label and the field,
 * which is added to the fields of the page that is being built.
 */
public class FormFieldType implements ContentType {

	/**
	 * One of the ComponentFactory STYLE_ constants; any value not matched in the switch falls to a
	 * plain edit text.
	 */
	private final int style;

	public FormFieldType(int style) {
		this.style = style;
	}

	@Override
	public View createView(ViewGroup parent, String assetPath, JSONObject item, JSONObject data) throws Exception {
		Context context = parent.getContext();
		// A missing "label" passes null to Local.getString; the same title goes to the token, pill
		// and terms builders and is set on every field below.
		String title = Local.getString(item.optString("label", null));
		FormField field;
		switch (style) {
			case ComponentFactory.STYLE_PLAIN: field = ComponentFactory.createPasswordField(context, item, data); break;
			case ComponentFactory.STYLE_TOKEN: field = ComponentFactory.createTokenField(context, item, data, title); break;
			case ComponentFactory.STYLE_TOGGLE: field = ComponentFactory.createToggle(context, item, data); break;
			case ComponentFactory.STYLE_LABEL: field = ComponentFactory.createLabel(context, item, data); break;
			case ComponentFactory.STYLE_DROPDOWN: field = ComponentFactory.createDropList(context, item, data); break;
			case ComponentFactory.STYLE_PILL: field = ComponentFactory.createPillButton(context, item, data, title); break;
			// Only the date style reads an extra key, "mode", from the item, and passes null when
			// it is absent.
			case ComponentFactory.STYLE_DATE: field = ComponentFactory.createDateTime(context, item, data, item.optString("mode", null)); break;
			case ComponentFactory.STYLE_TERMS: field = ComponentFactory.createTermsAndConds(context, item, data, title); break;
			case ComponentFactory.STYLE_SPINNER: field = ComponentFactory.createTextArea(context, item, data); break;
			default: field = ComponentFactory.createEditText(context, item, data);
		}
		field.setTitle(title);
		ContentNavigator.activeNavigator.getHistory().peek().addField(field);
		// The field is cast to View, so every FormField the factory returns here must also be a
		// View or this line throws ClassCastException.
		return ATableRow.create(context, ATableRow.createLabel(context, title, null), (View) field, false);
	}
}
