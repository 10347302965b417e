package com.rendato.product.primemobile.ui.view;

import android.app.AlertDialog;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.page.PageInfo;
import com.rendato.product.primemobile.ui.page.PageActionListener;

class TopBarActionListener implements PageActionListener {
	final TabletScreen screen;
	final PageInfo topBar;
	
	TopBarActionListener(TabletScreen screen, PageInfo topBar) {
		this.screen = screen;
		this.topBar = topBar;
	}

	@Override
	public void onPageAction(PageInfo bar, int index, int action) {
		if (action == 1) {
			try {
				topBar.rebuild();
				Utils.logoutApplication(screen, true, true, true);
			} catch (Exception e) {
			}
		} else if (action == 2) {
			new AlertDialog.Builder(screen).setMessage(R.string.confirmExit).setPositiveButton(R.string.yes, new ConfirmLogoutYesListener(this)).setNegativeButton(R.string.no, null).show();
		}
	}
}
