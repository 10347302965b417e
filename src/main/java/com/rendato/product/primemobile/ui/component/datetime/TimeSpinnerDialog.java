/*
 * Shows a single hour scroller at index 0 over the time kept by ScrollPickerDialog. It follows the
 * base class order: super.onCreate, then addScroller, then registration in scrollers, then
 * initScrollers.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.R;

import java.util.Calendar;

/**
 * Picks the hour of a time.
 */
public class TimeSpinnerDialog extends ScrollPickerDialog {
    public TimeSpinnerDialog(Context context, OnDateTimeSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollLayout scroller = (ScrollLayout) LayoutInflater.from(getContext()).inflate(R.layout.scroller, null);
        // The cell is 60 by 60 dip, and the time given here is redrawn from the dialog's selection
        // by initScrollers.
        scroller.setLabeler(new HourLabeler(this), initialTime.getTimeInMillis(), 60, 60);
        addScroller(scroller, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollers.add(scroller);
        initScrollers();
    }
}
