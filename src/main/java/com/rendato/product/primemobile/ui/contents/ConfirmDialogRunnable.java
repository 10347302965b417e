/*
 * Shows a yes/no alert whose buttons report back through the shared navigator and the one-element
 * boolean array. The no button's listener clears the navigator's content, writes false into the
 * array and notifies the navigator's dialog lock, so a thread waiting there can resume and read
 * the answer.
 */
package com.rendato.product.primemobile.ui.contents;

import android.app.AlertDialog;
import android.content.Context;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.ui.locale.LocaleKeys;

class ConfirmDialogRunnable implements Runnable {
    final ContentNavigator navigator;
    final Context context;
    final boolean[] flagHolder;

    ConfirmDialogRunnable(ContentNavigator contentNavigator, Context context, boolean[] result) {
        this.navigator = contentNavigator;
        this.context = context;
        this.flagHolder = result;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.context).setMessage(Local.getString(LocaleKeys.decode(""))).setPositiveButton(R.string.yes, new SessionConfirmListener(this)).setNeutralButton(R.string.no, new DialogCancelListener(this)).show();
    }
}
