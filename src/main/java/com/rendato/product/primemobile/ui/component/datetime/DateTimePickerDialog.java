/*
 * Builds a year, month and day picker from three scrolling columns on top of ScrollPickerDialog.
 * onCreate inflates the same scroller layout three times. It gives each copy its own labeler,
 * starts it at initialTime, and places it at column index 0, 1 or 2. It then records it in the
 * inherited scrollers list and, only after all three are in, calls initScrollers.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.CrashlyticsHandler;

import java.util.Calendar;

public class DateTimePickerDialog extends ScrollPickerDialog {
    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(CrashlyticsHandler.unscramble(""));
        LinearLayout.LayoutParams matchWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each column needs its own inflated instance, so the layout is inflated again for every
        // column rather than reused.
        ScrollLayout scroller = (ScrollLayout)inflater.inflate(R.layout.scroller, null);
        scroller.setLabeler(new YearLabeler(this), initialTime.getTimeInMillis(), 180, 60);
        addScroller(scroller, 0, matchWrap);
        scrollers.add(scroller);

        scroller = (ScrollLayout)inflater.inflate(R.layout.scroller, null);
        scroller.setLabeler(new MonthLabeler(this, false), initialTime.getTimeInMillis(), 150, 60);
        addScroller(scroller, 1, matchWrap);
        scrollers.add(scroller);

        scroller = (ScrollLayout)inflater.inflate(R.layout.scroller, null);
        scroller.setLabeler(new DayLabeler(this), initialTime.getTimeInMillis(), 45, 60);
        addScroller(scroller, 2, matchWrap);
        scrollers.add(scroller);

        // Runs last, so initScrollers sees all three columns in scrollers.
        initScrollers();
    }
}
