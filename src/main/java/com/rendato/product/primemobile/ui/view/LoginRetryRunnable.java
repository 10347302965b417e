/*
 * Rebuilds the LoginScreen layout by calling buildLayout when run.
 */
package com.rendato.product.primemobile.ui.view;

class LoginRetryRunnable implements Runnable {
	final LoginScreen screen;
	
	LoginRetryRunnable(LoginScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.buildLayout();
	}
}
