/*
 * A PIN gate in front of TokenListActivity. onCreate checks for a stored serial number and either
 * shows an alert or builds a numeric password field and an OK button. The button's listener leads
 * to onTokenButtonClicked, which checks the PIN with TokenWithFingerprint and turns its result
 * code into the next step.
 */
package com.rendato.product.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.rendato.product.mobile.base.BaseMenuActivity;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.TokenWithFingerprint;
import com.rendato.product.primemobile.common.utils.Utils;

/**
 * Entry screen of the soft token (the native menu's mobile-token action): asks for the PIN of the
 * activated token and opens the list of its challenge types. Without an activated token, or once
 * the PIN tries are used up, it says so and closes.
 */
public class MobileTokenActivity extends BaseMenuActivity {

	private EditText pinField;

	/** True when a token was activated on this device. */
	public static boolean isTokenActive(Context context) {
		// A token counts as active as long as a serial number is stored; TokenListActivity's
		// clearData on lock is what removes that state.
		return TokenWithFingerprint.getStoredSerialNumber(context) != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTokenActive(this)) {
			showAlert(R.string.msg_token_not_active, new DialogDismissListener(this));
			// Returning here skips building the field and button, so pinField stays null and
			// nothing can call onTokenButtonClicked.
			return;
		}
		this.pinField = new EditText(this);
		this.pinField.setHint(R.string.pin);
		// The number class with the password variation gives a digit keypad and masks what is
		// typed.
		this.pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button ok = new Button(this);
		ok.setText(R.string.btn_ok);
		ok.setOnClickListener(new MobileTokenClickListener(this));
		setContentLayout(this.pinField);
		setContentLayout(ok);
	}

	void onDialogConfirmed() {
		finish();
	}

	void onTokenButtonClicked() {
		switch (new TokenWithFingerprint(this).validatePIN(Utils.getChars(this.pinField))) {
			case TokenWithFingerprint.CODE_OK:
				startActivity(new Intent(this, TokenListActivity.class));
				break;
			case TokenWithFingerprint.CODE_WRONG_PIN:
				// Clearing the field ready for another try keeps this screen open; only a code
				// other than OK or wrong PIN shows the locked alert.
				this.pinField.setText("");
				showMessage(R.string.msg_err_wrong_pin);
				break;
			// Any other result code, such as the locked one, shows the alert instead of the
			// wrong-PIN message.
			default:
				showAlert(R.string.msg_err_locked, new DialogDismissListener(this));
		}
	}
}
