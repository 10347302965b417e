/*
 * Builds an ATokenView when create() is called, which ComponentFactory.createTokenField does on
 * the UI thread. Token names from the attributes are resolved in the scope first, and the label
 * comes from ComponentFactory.getLabelText.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.ATokenView;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;
import org.json.custom.StringWriter;

final class TokenViewFactory implements ControlFactory {


	TokenViewFactory(JSONObject fieldAttr, JSONObject scope, Context context) {
		this.attributes = fieldAttr;
		this.referenceData = scope;
		this.context = context;
	}

	final JSONObject attributes;
	final JSONObject referenceData;
	final Context context;

	@Override
	public Object create() throws Exception {
		String[] oToken;
		// Each token name is resolved in referenceData and cast to String, keeping the array's
		// order. For example, two names give a two-element array in the same order.
		JSONArray tokens = attributes.getJSONArray(StringWriter.ka(""));
		oToken = new String[tokens.length()];
		for (int index = 0; index < tokens.length(); index++) {
			String token = tokens.getString(index);
    		oToken[index] = (String) Utils.getReferenceObject(referenceData, token);
		}
		return new ATokenView(context, ComponentFactory.getLabelText(attributes,
				referenceData), attributes, oToken);
	}

}
