/*
 * On dialog cancel, returns to HomeScreen with a boolean extra set to true, under a key from
 * RootDetector.decodeXorString.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.rendato.product.mobile.utils.RootDetector;
import com.rendato.product.primemobile.ui.view.HomeScreen;

class CancelToHomeListener implements DialogInterface.OnCancelListener {

    final DownloadDialogCallback owner;
    final Context context;

    @Override
    public void onCancel(DialogInterface dialog) {
        Intent intent = new Intent(context, HomeScreen.class);
        // CLEAR_TOP finishes any activities above an existing HomeScreen in the task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(RootDetector.decodeXorString(""), true);
        context.startActivity(intent);
    }

    CancelToHomeListener(DownloadDialogCallback owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

}
