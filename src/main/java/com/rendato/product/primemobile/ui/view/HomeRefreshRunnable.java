/*
 * Shows the home screen's content. HomeStartupRunnable posts it to the UI thread as its last step.
 */
package com.rendato.product.primemobile.ui.view;

class HomeRefreshRunnable implements Runnable {
	final HomeStartupRunnable home;
	
	HomeRefreshRunnable(HomeStartupRunnable home) {
		this.home = home;
	}
	
	@Override
	public void run() {
		home.screen.showContent();
	}
}
