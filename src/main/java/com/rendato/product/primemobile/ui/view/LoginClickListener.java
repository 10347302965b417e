/*
 * Reads the username and password fields when the login button is clicked and passes both, with
 * the screen, to the static LoginScreen.login.
 */
package com.rendato.product.primemobile.ui.view;

import android.view.View;
import android.widget.EditText;

import com.dynatrace.android.callback.Callback;

class LoginClickListener implements View.OnClickListener {
	final LoginScreen screen;
	final EditText userField, passwordField;

	@Override
	public void onClick(View view) {
		Callback.onClick_ENTER(view);
		try {
			// Text is read at click time, so it includes every edit made up to the click; empty
			// fields are passed as empty strings.
			String username = userField.getText().toString();
			String password = passwordField.getText().toString();
			LoginScreen.login(screen, username, password);
		} finally {
			Callback.onClick_EXIT();
		}
	}

	LoginClickListener(LoginScreen screen, EditText userField, EditText passwordField) {
		this.screen = screen;
		this.userField = userField;
		this.passwordField = passwordField;
	}
}
