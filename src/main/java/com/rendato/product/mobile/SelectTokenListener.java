/*
 * Click handler bound to one token index: after a session check it stores that index as the
 * selected token and asks TokenListActivity to open it.
 */
package com.rendato.product.mobile;

import android.view.View;

import com.rendato.product.mobile.base.BaseActivity;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.ui.strings.LocaleKeys;

class SelectTokenListener implements View.OnClickListener {
	final TokenListActivity activity;

	final int index;

	@Override
	public void onClick(final View view) {
		// An expired session shows the timeout message and leaves the selection unchanged.
		if (BaseActivity.isSessionExpired()) {
			this.activity.showErrorMessage(R.string.msg_err_time_out);
			return;
		}

		TokenListActivity.logInfo(LocaleKeys.decode(""));
		TokenConfigStore.getInstance().setSelectedIndex(this.index);
		this.activity.openSelectedToken();
	}

	SelectTokenListener(TokenListActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}
}
