/*
 * Click handler that forwards any click to MobileTokenActivity's token-button action, ignoring
 * which view was clicked.
 */
package com.rendato.product.mobile;

import android.view.View;

class MobileTokenClickListener implements View.OnClickListener {

	final MobileTokenActivity activity;

	MobileTokenClickListener(MobileTokenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onTokenButtonClicked();
	}
}
