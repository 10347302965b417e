/*
 * Click listener for the AlertException dialog: whichever button or dialog fires it, it starts an
 * activity for a fixed intent action from ActionNames.decode, using the stored context.
 */
package com.rendato.product.primemobile.common.error;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.rendato.product.primemobile.ui.component.imagecomponent.ActionNames;

class IntentClickListener implements DialogInterface.OnClickListener {

    final AlertException owner;
    final Context context;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(ActionNames.decode(""));
        context.startActivity(intent);
    }

    IntentClickListener(AlertException owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
