/*
 * Logs out of the TabletScreen that opened the exit dialog, reaching it through the yes-listener
 * and then the menu-item listener.
 */
package com.rendato.product.primemobile.ui.view;

import com.rendato.product.primemobile.common.utils.Utils;

class ConfirmExitLogoutRunnable implements Runnable {
	
	final ConfirmExitYesListener parent;
	
	ConfirmExitLogoutRunnable(ConfirmExitYesListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		// Any exception from the logout is discarded without a message.
		try {
			Utils.logoutApplication(parent.parent.screen, false, true, false);
		} catch (Exception ignored) {
		}
	}
}
