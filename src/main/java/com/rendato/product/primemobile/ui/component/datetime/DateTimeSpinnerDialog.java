/*
 * Shows two scrollers stacked vertically, day at index 0 and hour at index 1, both over the one
 * time kept by ScrollPickerDialog. A click in either scroller moves that shared time, and both are
 * redrawn.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.R;

import java.util.Calendar;

/**
 * Picks the day and the hour of a time.
 */
public class DateTimeSpinnerDialog extends ScrollPickerDialog {
    public DateTimeSpinnerDialog(Context context, OnDateTimeSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it builds the layout that addScroller inserts
        // into.
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams matchWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ScrollLayout scroller = (ScrollLayout) inflater.inflate(R.layout.scroller, null);
        // Each cell is 60 by 60 dip. The time passed here is redrawn from the dialog's selection
        // when initScrollers runs.
        scroller.setLabeler(new DayLabeler(this), initialTime.getTimeInMillis(), 60, 60);
        addScroller(scroller, 0, matchWrap);
        // Added to the list so that every later change of the selected time also redraws this
        // scroller.
        scrollers.add(scroller);
        scroller = (ScrollLayout) inflater.inflate(R.layout.scroller, null);
        scroller.setLabeler(new HourLabeler(this), initialTime.getTimeInMillis(), 60, 60);
        addScroller(scroller, 1, matchWrap);
        scrollers.add(scroller);
        // Runs only after both scrollers are in the list, so both show the same selection.
        initScrollers();
    }
}
