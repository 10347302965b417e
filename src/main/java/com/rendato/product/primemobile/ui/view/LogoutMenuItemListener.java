/*
 * Options-menu handler that logs out at once, without the confirmation dialog the exit item shows.
 */
package com.rendato.product.primemobile.ui.view;

import android.view.MenuItem;

import com.rendato.product.primemobile.common.utils.Utils;
import com.dynatrace.android.callback.Callback;

class LogoutMenuItemListener implements MenuItem.OnMenuItemClickListener {
	final TabletScreen screen;
	
	LogoutMenuItemListener(TabletScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Callback.onMenuItemClick_ENTER(item);
		try {
			// Logout errors are dropped, so the click is still reported as handled and the
			// Callback exit call still runs.
			try {
				Utils.logoutApplication(screen, true, true, true);
			} catch (Exception ignored) {
			}
			return true;
		} finally {
			Callback.onMenuItemClick_EXIT();
		}
	}
}
