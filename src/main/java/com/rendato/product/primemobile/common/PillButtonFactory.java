/*
 * Holds the context, attributes and scope for an APillButtonView and builds it only when create()
 * is called. This lets ComponentFactory.createPillButton run construction on the UI thread and
 * wait for it.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;

import com.rendato.product.primemobile.ui.component.APillButtonView;

import org.json.custom.JSONObject;

final class PillButtonFactory implements ControlFactory {

	PillButtonFactory(Context context, JSONObject fieldAttr, JSONObject scope) {
		this.context = context;
		this.attributes = fieldAttr;
		this.referenceData = scope;
	}

	final Context context;
	final JSONObject attributes;
	final JSONObject referenceData;

	@Override
	public Object create() throws Exception {
		return new APillButtonView(context, attributes, referenceData);
	}
	
}
