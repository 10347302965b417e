/*
 * Click handler for a login-screen button whose tag holds an Intent; it starts that activity from
 * the LoginScreen.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dynatrace.android.callback.Callback;

class LaunchActivityClickListener implements View.OnClickListener {
	final LoginScreen screen;
	final Button button;
	
	LaunchActivityClickListener(LoginScreen screen, Button button) {
		this.screen = screen;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		Callback.onClick_ENTER(view);
		try {
			// The tag must be set to an Intent before any click. Any other tag type makes this
			// cast throw ClassCastException.
			screen.startActivity((Intent) button.getTag());
		} finally {
			Callback.onClick_EXIT();
		}
	}
}
