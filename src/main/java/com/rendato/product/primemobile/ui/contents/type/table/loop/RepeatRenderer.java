/*
 * Binds each array element into the shared data object under a variable name from nodeDef, checks
 * an optional filter expression against that data, and adds one row built from nodeDef for each
 * element that passes.
 */
package com.rendato.product.primemobile.ui.contents.type.table.loop;

import android.view.ViewGroup;

import com.rendato.product.primemobile.common.utils.ExpressionParser;
import com.rendato.product.primemobile.common.utils.JsonCondition;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.contents.type.table.ArrayRenderer;
import com.google.zxing.client.android.history.hc;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public class RepeatRenderer implements ArrayRenderer {

	@Override
	public void renderItems(ViewGroup parent, String assetPath, JSONObject nodeDef, JSONArray list, JSONObject data) throws Exception {

		String var = nodeDef.getString(Contact.xorDecode(""));
		String filterString = nodeDef.optString(hc.Ab(""), null);
		// A null filter means every element passes.
		JsonCondition filter = ExpressionParser.parseExpression(filterString);
		for (int i = 0; i < list.length(); i++) {
			// The binding mutates the caller's data in place, so after the loop the variable still
			// holds the last element.
			data.put(var, list.get(i));
			if (filter == null || filter.evaluateOn(data)) {
				// A clone is passed so each row gets its own data object instead of the one
				// overwritten on the next iteration.
				parent.addView(ContentRowFactory.buildRow(parent.getContext(), assetPath, nodeDef, data.clone(), null));
			}
		}
		
	}
}
