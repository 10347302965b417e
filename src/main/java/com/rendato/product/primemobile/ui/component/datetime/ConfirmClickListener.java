/*
 * Handles the confirm button of a ScrollPickerDialog. On click it turns the owner's selected time
 * in milliseconds into a Calendar, passes it to the owner's listener when one is set, and then
 * dismisses the dialog.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.view.View;

import com.dynatrace.android.callback.Callback;

import java.util.Calendar;

class ConfirmClickListener implements View.OnClickListener {
    final ScrollPickerDialog owner;
    ConfirmClickListener( ScrollPickerDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick( View v )
    {
        // The ENTER and EXIT callbacks bracket the handler, and the finally block makes EXIT run
        // even if the listener throws.
        Callback.onClick_ENTER( v );
        try
        {
            if( owner.listener != null )
            {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis( owner.getSelectedTimeMillis() );
                owner.listener.onDateTimeSet( owner, cal );
            }
            owner.dismiss();
        }
        finally
        {
            Callback.onClick_EXIT();
        }
    }
}
