/*
 * Fallback positive-button listener for showAlert; its onClick does nothing, so the dialog just
 * closes.
 */
package com.rendato.product.mobile.base;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	NoOpClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
