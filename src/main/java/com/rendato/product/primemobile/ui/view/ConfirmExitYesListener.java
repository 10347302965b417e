/*
 * Handles the yes button of the exit confirmation dialog. It passes ConfirmExitLogoutRunnable to
 * Utils.invokeAsync with the screen of the menu listener that opened the dialog.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.DialogInterface;

import com.rendato.product.primemobile.common.utils.Utils;

class ConfirmExitYesListener implements DialogInterface.OnClickListener {
	
	final ExitMenuItemListener parent;
	
	ConfirmExitYesListener(ExitMenuItemListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.invokeAsync(parent.screen, new ConfirmExitLogoutRunnable(this), false);
	}
	
}
