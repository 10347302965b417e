/*
 * Adds an options menu with an About entry to BaseActivity screens. Creating the screen and each
 * menu selection refresh the last-active timestamp that isSessionExpired measures from.
 */
package com.rendato.product.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.rendato.product.mobile.AboutActivity;
import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;

public abstract class BaseMenuActivity extends BaseActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		touchLastActive();
		switch (menuItem.getItemId()) {
			case R.id.menuItemAbout:
				openAbout();
				return true;
		}
		// Unhandled items return false so default menu processing can continue.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		touchLastActive();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// While the store holds no token, returning false keeps the menu from being shown.
		if (TokenConfigStore.getInstance().getToken() == null) {
			return false;
		}
		return super.onPrepareOptionsMenu(menu);
	}

	protected void openAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}
}
