/*
 * Stores a context and two JSON objects and builds an ATermAndCondsView from them in create().
 * ComponentFactory passes the field attributes and the scope, which are stored here as attributes
 * and layoutAttributes.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;

import com.rendato.product.primemobile.ui.component.ATermAndCondsView;

import org.json.custom.JSONObject;

final class TermsViewFactory implements ControlFactory {
	
	TermsViewFactory(Context context, JSONObject attributes, JSONObject layoutAttributes) {
		this.context = context;
		this.attributes = attributes;
		this.layoutAttributes = layoutAttributes;
	}

	final  Context context;
	final JSONObject attributes;
    final JSONObject layoutAttributes;
	
	@Override
	public Object create() throws Exception {
		return new ATermAndCondsView(context, attributes, layoutAttributes);
	}
}
