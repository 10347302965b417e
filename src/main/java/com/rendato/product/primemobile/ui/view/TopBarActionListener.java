/*
 * Handles actions from the tablet top bar popup. Action 1 dismisses the popup and logs out at
 * once. Action 2 opens a confirmation dialog whose yes button queues a LogoutTask, and any other
 * action value does nothing.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.AlertDialog;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.page.ActionPopup;
import com.rendato.product.primemobile.ui.page.PageActionListener;

class TopBarActionListener implements PageActionListener {
	final TabletScreen screen;
	final ActionPopup topBar;
	
	TopBarActionListener(TabletScreen screen, ActionPopup topBar) {
		this.screen = screen;
		this.topBar = topBar;
	}

	@Override
	public void onPageAction(ActionPopup bar, int index, int action) {
		if (action == 1) {
			// The popup is dismissed before the logout; any exception from either call is
			// discarded.
			try {
				topBar.dismiss();
				Utils.logoutApplication(screen, true, true, true);
			} catch (Exception e) {
			}
		} else if (action == 2) {
			// Uses the confirmExit message; no has no listener and only closes the dialog, leaving
			// the session as it is.
			new AlertDialog.Builder(screen).setMessage(R.string.confirmExit).setPositiveButton(R.string.yes, new ConfirmLogoutYesListener(this)).setNegativeButton(R.string.no, null).show();
		}
	}
}
