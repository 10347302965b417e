/*
 * Background task that polls every 300 ms until the home screen's nfcManager reports a non-null
 * state. Back on the UI thread, it then hands the screen's intent to that manager.
 */
package com.rendato.product.primemobile.ui.view;

import android.os.AsyncTask;

class HomeInitTask extends AsyncTask<Void, Void, Void> {
	final HomeScreen screen;
	
	HomeInitTask(HomeScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (screen.nfcManager.getState() == null) {
			try {
				Thread.currentThread();
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop keeps polling.
				e.printStackTrace();
			}
		}		
		return null;
	}
	
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        screen.nfcManager.handleIntent(screen.getIntent());
    }

}
