/*
 * When run, logs the current minutes and seconds at debug level, then hides the static splash view
 * held by HomeScreen.
 */
package com.rendato.product.primemobile.ui.actions;

import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.base.LocaleKeys;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;
import com.rendato.product.primemobile.ui.view.HomeScreen;

import java.util.Date;

class HideIndicatorRunnable implements Runnable {
    final ScreenController owner;

    HideIndicatorRunnable(ScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Date d = new Date();
        // For a time of 10:03:07 this logs 3 and 7 joined by a separator string.
        Utils.logDebug(Contact.xorDecode(""),d.getMinutes()+LocaleKeys.decodeString("") + d.getSeconds());
        // INVISIBLE keeps the view's layout space, unlike GONE.
        HomeScreen.splashView.setVisibility(View.INVISIBLE);
    }
}
