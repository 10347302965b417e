/*
 * Selects the first inline row in the menu fragment's content by simulating a click on it.
 * TabletScreen.onCreate posts it through Utils.runOnUIThread after a fresh menu load.
 */
package com.rendato.product.primemobile.ui.view;

import android.widget.GridView;
import android.widget.TableRow;

import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.budiyev.android.codescanner.k;

class AutoSelectFirstRunnable implements Runnable {
	final TabletScreen screen;
	
	AutoSelectFirstRunnable(TabletScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		// The theme's language setting decides the row type. A GridView gets an item click at
		// position 0 and id 0, using a view its adapter builds for position 0. Otherwise the found
		// item is cast to TableRow and clicked.
		if (ThemeStyles.languageConfig.equals(k.a(""))) {
			GridView grid = (GridView) screen.findCheckedItem(screen.menuFragment.getContents(null).getContainer());
			// findCheckedItem returns null when no ATable holds an inline row, and then nothing is
			// clicked.
			if (grid != null) {
				grid.performItemClick(grid.getAdapter().getView(0, null, null), 0, 0);
			}
		} else {
			TableRow row = (TableRow) screen.findCheckedItem(screen.menuFragment.getContents(null).getContainer());
			if (row != null) {
				row.performClick();
			}
		}
	}
}
