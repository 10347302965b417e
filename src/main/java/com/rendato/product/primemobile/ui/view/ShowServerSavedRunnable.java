package com.rendato.product.primemobile.ui.view;

import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.utils.Utils;

class ShowServerSavedRunnable implements Runnable {
	final SaveServerClickListener settings;
	
	ShowServerSavedRunnable(SaveServerClickListener settings) {
		this.settings = settings;
	}

	@Override
	public void run() {
		Utils.showMessage(settings.settings, Local.getString(TokenConfigStore.decodeXorString("")));
	}
}
