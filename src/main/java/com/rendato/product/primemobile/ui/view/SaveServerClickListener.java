/*
 * Saves the server URL typed on the settings screen. It stores the URL in private
 * SharedPreferences, puts it into the Utils config, calls Utils.resetServerURL and posts
 * ShowServerSavedRunnable to confirm.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.rendato.product.primemobile.common.VersionTracker;
import com.rendato.product.primemobile.common.utils.SecurityToolProxy;
import com.rendato.product.primemobile.common.utils.Utils;
import com.dynatrace.android.callback.Callback;

class SaveServerClickListener implements View.OnClickListener {
	final ServerSettings settings;
	final EditText urlField;
	
	SaveServerClickListener(ServerSettings settings, EditText url) {
		this.settings = settings;
		this.urlField = url;
	}

	@Override
	public void onClick(View v) {
		Callback.onClick_ENTER(v);
		try {
			// The text is stored as typed, with no trimming or check, so an empty field stores an
			// empty string.
			String url = urlField.getText().toString();
			SharedPreferences preferences = settings.getSharedPreferences(SecurityToolProxy.decodeString(""), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(VersionTracker.unscramble(""), url);
			// commit writes synchronously, so the preference is stored before the in-memory config
			// changes.
			editor.commit();
			
			Utils.putConfig(SecurityToolProxy.decodeString(""), url);
			// resetServerURL is called only after putConfig has set the new value.
			Utils.resetServerURL();
			Utils.runOnUIThread(new ShowServerSavedRunnable(this));
		} finally {
			Callback.onClick_EXIT();
		}
	}
}
