/*
 * Click handler for the tablet logout image. It sets the top bar's selected index to 6 and
 * forwards the clicked view to the bar's onButtonClick.
 */
package com.rendato.product.primemobile.ui.view;

import android.view.View;

import com.dynatrace.android.callback.Callback;

class ToolbarClickListener implements View.OnClickListener {
	final TabletScreen screen;
	
	ToolbarClickListener(TabletScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		Callback.onClick_ENTER(view);
		try {
			screen.topBar.setSelectedIndex(6);
			screen.topBar.onButtonClick(view);
		} finally {
			Callback.onClick_EXIT();
		}
	}
}
