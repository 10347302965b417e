/*
 * Runs a row's action when its view is clicked. onClick saves the view and hands this object to
 * Utils.invokeAsync. run then finds the contents that own the view and calls performAction with
 * the action and data given at construction. Any failure is reported through Utils.handleException
 * instead of being thrown.
 */
package com.rendato.product.primemobile.ui.contents.type.action;

import android.content.Context;
import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.view.navigation.PageHost;

import org.json.custom.JSONObject;

/**
 * Performs a row's action with the row's data, in the background, on the contents that host the
 * clicked view.
 */
public class ActionClickListener implements View.OnClickListener, Runnable {
	final JSONObject action;
	final JSONObject data;
	private View view;

	public ActionClickListener(JSONObject action, JSONObject data) {
		this.action = action;
		this.data = data;
	}

	@Override
	public void onClick(View view) {
		// Saved here because run receives no arguments and needs the clicked view.
		this.view = view;
		Utils.invokeAsync(view.getContext(), this, true);
	}

	@Override
	public void run() {
		Context context = view.getContext();
		// Inside a PageHost the contents holding this view are used; in any other context the
		// navigator that is active at run time is used.
		ContentHost host = context instanceof PageHost ? ((PageHost) context).getContents(view) : ContentNavigator.activeNavigator;
		try {
			host.performAction(view, action, data);
		} catch (Exception e) {
			Utils.handleException(context, e);
		}
	}
}
