/*
 * Shows a localized confirmation message on the ServerSettings screen. SaveServerClickListener
 * posts it after storing the new URL.
 */
package com.rendato.product.primemobile.ui.view;

import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.utils.Utils;

class ShowServerSavedRunnable implements Runnable {
	final SaveServerClickListener listener;
	
	ShowServerSavedRunnable(SaveServerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Utils.showMessage(listener.settings, Local.getString(TokenConfigStore.decodeXorString("")));
	}
}
