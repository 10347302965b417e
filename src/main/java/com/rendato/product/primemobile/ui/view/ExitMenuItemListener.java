/*
 * Options-menu handler that asks the user to confirm exit. Yes leads through
 * ConfirmExitYesListener to a logout, while no has no listener and only closes the dialog.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.rendato.product.primemobile.R;
import com.dynatrace.android.callback.Callback;

class ExitMenuItemListener implements MenuItem.OnMenuItemClickListener {
	final TabletScreen screen;
	
	ExitMenuItemListener(TabletScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Callback.onMenuItemClick_ENTER(item);
		// The finally block pairs each Callback enter call with its exit call, even if building or
		// showing the dialog throws.
		try {
			new AlertDialog.Builder(screen).setMessage(R.string.confirmExit).setPositiveButton(R.string.yes, new ConfirmExitYesListener(this)).setNegativeButton(R.string.no, null).show();
			// Returning true marks the menu click as consumed.
			return true;
		} finally {
			Callback.onMenuItemClick_EXIT();
		}
	}
}
