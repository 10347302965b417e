/*
 * Click listener that opens one of three date or time dialogs, chosen by comparing its type string
 * with fixed keys. Each dialog gets the picker's shared calendar and one of the picker's
 * listeners. The date listener serves the date picker and the date-time spinner, and the time
 * listener serves the time spinner.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.view.View;

import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.ui.component.datetime.DateTimePickerDialog;
import com.rendato.product.primemobile.ui.component.datetime.DateTimeSpinnerDialog;
import com.rendato.product.primemobile.ui.component.datetime.TimeSpinnerDialog;
import com.dynatrace.android.callback.Callback;
import com.google.zxing.client.android.history.hc;

class DateTimeDialogClickListener implements View.OnClickListener {
    final ADateTimePick dateTimePick;
    final String type;
    final Context context;

    DateTimeDialogClickListener(ADateTimePick aDateTimePick, String aType, Context aContext) {
        this.dateTimePick = aDateTimePick;
        this.type = aType;
        this.context = aContext;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit instrumentation calls bracket the handler. The finally block makes
        // sure the exit call runs even if building or showing a dialog throws.
        Callback.onClick_ENTER(view);
        try {
            // The three checks are separate ifs, not an else chain, so every comparison runs on
            // each click.
            if (FingerprintException.deobfuscate("").equals(this.type)) {
                new DateTimePickerDialog(this.context, this.dateTimePick.dateSetListener, this.dateTimePick.calendar).show();
            }
            if (hc.Ab("").equals(this.type)) {
                new TimeSpinnerDialog(this.context, this.dateTimePick.timeSetListener, this.dateTimePick.calendar).show();
            }
            if (FingerprintException.deobfuscate("").equals(this.type)) {
                new DateTimeSpinnerDialog(this.context, this.dateTimePick.dateSetListener, this.dateTimePick.calendar).show();
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
