/*
 * Shows three cells for one unit of time, made by a ScrollLabeler: the period before the current
 * time, the current period, and the period after it. A click on an outer cell computes a new time
 * and hands it to the labeler's owning dialog, not to this view. The dialog then calls setTime on
 * every scroller, this one included. setLabeler must be called before setTime or any click,
 * because it creates the cells.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A scroller of one unit of time: the selected label between the previous and the next one;
 * a click on either moves the selection by one step.
 */
public class ScrollLayout extends LinearLayout implements View.OnClickListener {
    private ScrollLabeler labeler;
    private View[] cells;
    /**
     * The time currently shown; it is only updated when the owning dialog pushes a time through
     * setTime.
     */
    private long time;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param objWidth  width of a label, in dip
     * @param objHeight height of a label, in dip
     */
    public void setLabeler(ScrollLabeler labeler, long time, int objWidth, int objHeight) {
        this.labeler = labeler;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Exactly three cells, so index 1 is always the middle one and is created with the
        // selected flag.
        cells = new View[3];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (View) labeler.createView(getContext(), i == 1);
            cells[i].setOnClickListener(this);
            // Sizes are converted from dip to pixels with the screen density. Example: 60 dip at
            // density 2.0 gives 120 px.
            addView(cells[i], new LayoutParams((int) (objWidth * density), (int) (objHeight * density)));
        }
        setTime(time);
    }

    public void setTime(long time) {
        this.time = time;
        // Cell i shows the period i - 1 steps from the time: -1, 0 and +1.
        for (int i = 0; i < cells.length; i++) {
            ((LabelView) cells[i]).setLabel(labeler.labelAfter(time, i - 1));
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the middle cell gives step 0 and changes nothing.
        int step = view == cells[0] ? -1 : view == cells[2] ? 1 : 0;
        if (step != 0) {
            // keep the finer units: move by the distance between the two periods' starts
            ScrollLabel current = labeler.labelForMillis(time);
            ScrollLabel next = labeler.labelAfter(time, step);
            // Example, for periods that are calendar months: step +1 from Jan 31 12:00 adds the 31
            // days between Jan 1 and Feb 1. That gives Mar 3 12:00 in a non-leap year, and the cap
            // pulls it back to the last millisecond of February.
            labeler.getOwner().setTime(Math.min(time + next.startMillis - current.startMillis, next.endMillis));
        }
    }
}
