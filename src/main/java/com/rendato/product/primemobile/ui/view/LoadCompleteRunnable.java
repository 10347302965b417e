/*
 * Final UI step after DynamicScreenLoadRunnable. It applies the background when the loaded content
 * name equals the name from StringDecoder, and banner styling for any other name.
 */
package com.rendato.product.primemobile.ui.view;

import com.rendato.product.primemobile.ui.page.StringDecoder;

class LoadCompleteRunnable implements Runnable {
	
	final DynamicScreenLoadRunnable parent;
	
	LoadCompleteRunnable(DynamicScreenLoadRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		if (parent.contentName.equals(StringDecoder.decode(""))) {
			parent.screen.applyBackground();
		} else {
			parent.screen.applyBannerStyle();
		}
	}
}
