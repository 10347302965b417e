/*
 * Lists the token configurations from TokenConfigStore as buttons, each with a SelectTokenListener
 * that holds its index. openSelectedToken starts ChallengeActivity for a result. onActivityResult
 * turns the locked and time-out result codes into error messages, and clears the token data on the
 * locked one.
 */
package com.rendato.product.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.rendato.product.mobile.base.BaseMenuActivity;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.mobileServer.configs.TokenConfiguration;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.TokenWithFingerprint;

/**
 * The challenge types of the unlocked token, one button each; a choice opens the challenge screen.
 */
public class TokenListActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TokenConfiguration[] configurations = TokenConfigStore.getInstance().getTokenConfigurations();
		// The null check in the loop condition means a missing array gives an empty screen, not an
		// exception.
		for (int i = 0; configurations != null && i < configurations.length; i++) {
			Button item = new Button(this);
			item.setText(configurations[i].getDescription());
			item.setOnClickListener(new SelectTokenListener(this, i));
			setContentLayout(item);
		}
	}

	void showErrorMessage(int message) {
		showMessage(message);
	}

	void openSelectedToken() {
		// The request code 0 is never checked; onActivityResult reacts to result codes alone.
		startActivityForResult(new Intent(this, ChallengeActivity.class), 0);
	}

	/** The challenge screen closes with 1111 when the PIN tries are used up, which removes the token, and 1112 on time-out. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data is cleared before the message is shown, so MobileTokenActivity finds no active
		// token next time.
		if (resultCode == TokenWithFingerprint.CODE_LOCKED) {
			new TokenWithFingerprint(this).clearData();
			showErrorMessage(R.string.msg_err_locked);
		} else if (resultCode == TokenWithFingerprint.CODE_TIMEOUT) {
			showErrorMessage(R.string.msg_err_time_out);
		}
	}
}
