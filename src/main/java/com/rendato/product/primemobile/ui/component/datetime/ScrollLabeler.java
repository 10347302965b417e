package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;

import java.util.Calendar;

/**
 * Base class for creating and formatting the scrolling values shown by this widget
 */
public abstract class ScrollLabeler {

    private final ScrollPickerDialog owner;

    public ScrollLabeler(ScrollPickerDialog owner) {
        this.owner = owner;
    }

    /**
     * Generate the textual label for a specific time.
     *
     * @param timeMillis the time to label
     */
    public ScrollLabel labelForMillis( long timeMillis )
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis( timeMillis );
        return buildLabel( cal );
    }

    protected abstract ScrollLabel buildLabel( Calendar cal );

    /**
     * Generate the next label in a sequence.
     *
     * @param basis      the base time for the label (the previous value in the sequence)
     * @param increments offset number of items from the base to generate the new value
     * @return the label for the offset time
     */
    public abstract ScrollLabel labelAfter( long basis, int increments );

    /** Create a display view for a label for this cell. */
    public LabelView createView( Context context, boolean showBorders ) {
        return new LabelView.TimeTextView( context, showBorders, 25.0F );
    }

    public ScrollPickerDialog getOwner () {
        return owner;
    }
}
