/*
 * Handles the yes button of the dialog opened by TopBarActionListener. It queues a LogoutTask
 * through Utils.invokeAsync on that listener's screen, and the task then dismisses the same top
 * bar.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.DialogInterface;

import com.rendato.product.primemobile.common.utils.Utils;

class ConfirmLogoutYesListener implements DialogInterface.OnClickListener {
	final TopBarActionListener parent;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.invokeAsync(parent.screen, new LogoutTask(this), false);
	}
	
	ConfirmLogoutYesListener(TopBarActionListener parent) {
		this.parent = parent;
	}
}
