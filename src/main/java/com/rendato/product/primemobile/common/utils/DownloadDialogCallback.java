/*
 * Reports download progress only through the dialog's message, which is set to the item name
 * before and after each item; start and error do nothing. When the download ends, it shows an
 * OK-only restart message built from the app resources. That message uses a CancelToHomeListener
 * made from this callback and the context, and onEnd then returns true.
 */
package com.rendato.product.primemobile.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.ADownloadManager;

final class DownloadDialogCallback
implements ADownloadManager {
    @Override
    public void onStart(Context context, ProgressDialog progressDialog, int count) {
    }

    @Override
    public void onBeforeDownload(Context context, ProgressDialog progressDialog, String name, int index, int count) {
        progressDialog.setMessage(name);
    }

    @Override
    public void onAfterDownload(Context context, ProgressDialog progressDialog, String name, int index, int count) {
        progressDialog.setMessage(name);
    }

    @Override
    public boolean onEnd(Context context, ProgressDialog progressDialog) {
        Utils.showMessageOkOnly(context, context.getResources().getString(R.string.msg_restart), new CancelToHomeListener(this, context));
        return true;
    }

    @Override
    public void onError(Context context, ProgressDialog progressDialog, String message) {
    }
}
