/*
 * Delays building an AEditText until create() is called, so ComponentFactory can run construction
 * on the UI thread. The label text is computed from the attributes and scope at that point through
 * ComponentFactory.getLabelText.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;

import com.rendato.product.primemobile.ui.component.AEditText;

import org.json.custom.JSONObject;

final class  EditTextFactory implements ControlFactory{

	 EditTextFactory(Context context, JSONObject fieldAttr, JSONObject scope) {
		this.context = context;
		this.attributes = fieldAttr;
		this.referenceData = scope;
	}

	final Context context;
	final JSONObject attributes;
	final JSONObject referenceData;
	
	@Override
	public Object create() throws Exception {
		return new AEditText(context, ComponentFactory.getLabelText(attributes,
				referenceData), attributes);
	}	
}
