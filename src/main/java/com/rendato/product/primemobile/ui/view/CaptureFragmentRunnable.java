package com.rendato.product.primemobile.ui.view;

class CaptureFragmentRunnable implements Runnable {
	final CaptureFragment fragment;

	@Override
	public void run() {
		fragment.clearStoredData();
	}
	
	CaptureFragmentRunnable(CaptureFragment fragment) {
		this.fragment = fragment;
	}
}
