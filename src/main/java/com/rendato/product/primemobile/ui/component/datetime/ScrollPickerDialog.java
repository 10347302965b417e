/*
 * Holds one selected time in milliseconds for a dialog of scrollers. onCreate builds a vertical
 * layout: first an empty container for the scrollers, then an OK button whose clicks go to a
 * ConfirmClickListener. Subclasses call super.onCreate, then insert each scroller with
 * addScroller, register it in scrollers, and finish with initScrollers. Every change of the time
 * comes back through setTime, which redraws all registered scrollers, so they always agree.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog of scrollers (one per unit: year, month, day, hour) that pick a time together, and a
 * button that confirms it to the listener. Subclasses add the scrollers in onCreate.
 */
public class ScrollPickerDialog extends Dialog {
    final OnDateTimeSetListener listener;
    protected final Calendar initialTime;
    protected final List<ScrollLayout> scrollers = new ArrayList<ScrollLayout>();
    /**
     * The single selection shared by all scrollers. It starts at initialTime and changes only
     * through setTime.
     */
    private long time;
    private LinearLayout scrollerLayout;

    public ScrollPickerDialog(Context context, OnDateTimeSetListener listener, Calendar initialTime) {
        super(context);
        this.listener = listener;
        // A null initial time falls back to the current time in the default time zone and locale.
        this.initialTime = initialTime != null ? initialTime : Calendar.getInstance();
        this.time = this.initialTime.getTimeInMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is dropped before setContentView, which Dialog requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollerLayout = new LinearLayout(getContext());
        scrollerLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(scrollerLayout);
        Button confirm = new Button(getContext());
        confirm.setText(R.string.btn_ok);
        confirm.setOnClickListener(new ConfirmClickListener(this));
        layout.addView(confirm);
        setContentView(layout);
    }

    protected void addScroller(ScrollLayout scroller, int index, LinearLayout.LayoutParams params) {
        // Valid only after onCreate has created scrollerLayout. The index sets the vertical order
        // of the scrollers.
        scrollerLayout.addView(scroller, index, params);
    }

    /**
     * Shows the selected time in every scroller.
     */
    protected void initScrollers() {
        for (ScrollLayout scroller : scrollers) {
            // Only scrollers added to the list are redrawn; one placed in the layout but not
            // listed keeps showing an old time.
            scroller.setTime(time);
        }
    }

    /**
     * Selects a time, as one scroller moved to it.
     */
    void setTime(long time) {
        // The field is stored before the redraw, so getSelectedTimeMillis already returns the new
        // value while the scrollers update.
        this.time = time;
        initScrollers();
    }

    public long getSelectedTimeMillis() {
        return time;
    }
}
