/*
 * Key listener that leaves a field's text unchanged: it accepts no characters, handles no
 * deletions and reports a plain text input type.
 */
package com.rendato.product.mobile;

import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;

class LockedKeyListener extends NumberKeyListener {

	final ShowTokenSignatureActivity activity;

	LockedKeyListener(ShowTokenSignatureActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returning the replaced destination span keeps it as it was, so typing at a caret inserts
	 * nothing.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return dest.subSequence(dstart, dend);
	}

	@Override
	public boolean backspace(View view, Editable content, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean forwardDelete(View view, Editable content, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected char[] getAcceptedChars() {
		return new char[0];
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
