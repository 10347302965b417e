/*
 * Builds a ContentNavigator for a named content and its JSON parameters, stores it in the
 * DynamicScreen's contentPage field and refreshes it. It then posts LoadCompleteRunnable to the UI
 * thread to style the screen.
 */
package com.rendato.product.primemobile.ui.view;

import android.widget.ViewAnimator;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;

import org.json.custom.JSONObject;

class DynamicScreenLoadRunnable implements Runnable {
	final DynamicScreen screen;
	final ViewAnimator animator;
	final String contentName;
	final JSONObject params;
	
	DynamicScreenLoadRunnable(DynamicScreen screen, ViewAnimator animator, String contentName, JSONObject params) {
		this.screen = screen;
		this.animator = animator;
		this.contentName = contentName;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			screen.contentPage = new ContentNavigator(animator, contentName, params);
			screen.contentPage.setConfirmOnExit(false);
		} catch (Exception e) {
			// Returning here means refresh never runs on a page that failed to build.
			Utils.handleException(screen, e);
			return;
		};	
		
		// A refresh failure is reported the same way, and LoadCompleteRunnable is then never
		// posted.
		try {
			screen.contentPage.refresh();
			Utils.runOnUIThread(new LoadCompleteRunnable(this));
		} catch (Exception e) {
			Utils.handleException(screen, e);
		};
	}
}
