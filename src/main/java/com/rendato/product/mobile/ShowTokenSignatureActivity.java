/*
 * Puts the signature from the shared TokenConfigStore into an EditText and replaces the field's
 * key listener with a LockedKeyListener bound to this activity. That field then becomes the
 * screen's content.
 */
package com.rendato.product.mobile;

import android.os.Bundle;
import android.widget.EditText;

import com.rendato.product.mobile.base.BaseMenuActivity;
import com.rendato.product.mobile.utils.TokenConfigStore;

/**
 * Shows the token's signature read-only: it can be selected and copied, not edited.
 */
public class ShowTokenSignatureActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText signature = new EditText(this);
		signature.setText(TokenConfigStore.getInstance().getSignature());
		signature.setKeyListener(new LockedKeyListener(this));
		setContentLayout(signature);
	}
}
