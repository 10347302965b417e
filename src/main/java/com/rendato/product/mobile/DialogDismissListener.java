/*
 * Dialog button handler that closes the dialog, then tells MobileTokenActivity it was confirmed,
 * whichever button was pressed.
 */
package com.rendato.product.mobile;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MobileTokenActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.onDialogConfirmed();
	}

	DialogDismissListener(MobileTokenActivity activity) {
		this.activity = activity;
	}
}
