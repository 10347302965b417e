/*
 * Builds its content in code: one TextView showing the app_name string, handed to
 * BaseActivity.setContentLayout after super.onCreate.
 */
package com.rendato.product.mobile;

import android.os.Bundle;
import android.widget.TextView;

import com.rendato.product.mobile.base.BaseActivity;
import com.rendato.product.primemobile.R;

/**
 * The about screen of the soft-token menu: the app's name.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.app_name);
		setContentLayout(text);
	}
}
