/*
 * Runs after the top-bar logout confirmation: it dismisses the top bar popup, then logs out of its
 * TabletScreen.
 */
package com.rendato.product.primemobile.ui.view;

import com.rendato.product.primemobile.common.utils.Utils;

class LogoutTask implements Runnable {
	
	final ConfirmLogoutYesListener parent;
	
	LogoutTask(ConfirmLogoutYesListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		// If dismiss throws, the logout is skipped, and both kinds of failure are silently
		// ignored.
		try {
			parent.parent.topBar.dismiss();
			Utils.logoutApplication(parent.parent.screen, false, true, false);
		} catch (Exception ignored) {
		}
	}
}
