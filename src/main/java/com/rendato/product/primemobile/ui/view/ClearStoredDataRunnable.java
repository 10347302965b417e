/*
 * Wraps PrimeMobileApplication.clearStoredData in a Runnable so it can be handed to
 * VersionTracker.runIfVersionChanged during startup.
 */
package com.rendato.product.primemobile.ui.view;

class ClearStoredDataRunnable implements Runnable {
	final PrimeMobileApplication application;

	@Override
	public void run() {
		application.clearStoredData();
	}
	
	ClearStoredDataRunnable(PrimeMobileApplication application) {
		this.application = application;
	}
}
