/*
 * Runnable that shows the lbsWarning string resource as a long toast for the given context; being
 * a Runnable, it can be posted to the thread that shows UI.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.rendato.product.primemobile.R;

final class LocationWarningToast implements Runnable {
    final Context context;

    LocationWarningToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(this.context, R.string.lbsWarning, Toast.LENGTH_LONG).show();
    }
}
