/*
 * Labels a scroller column by calendar day. Each label spans one day, from its first to its last
 * millisecond in the default time zone, and labelAfter moves the basis time by whole days. The
 * plain flag picks between the inherited single-text view and a multi-part day view, each with a
 * matching format string.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.PermissionHelper;

import java.util.Calendar;

/**
 * Tool for formatting times as days in a month.
 */
class DayLabeler extends ScrollLabeler {
    private final boolean plain;

    public DayLabeler( ScrollPickerDialog owner ) {
        // Without the flag a DayLabeler is not plain, so it gets the multi-part view and the
        // two-argument format.
        this( owner, false );
    }

    public DayLabeler( ScrollPickerDialog owner, boolean plain ) {
        super( owner );
        this.plain = plain;
    }

    @Override
    public LabelView createView( Context context, boolean showBorders )
    {
        if( plain )
        {
            return super.createView( context, showBorders );
        }
        else
        {
            return new LabelView.DayTimeLayoutView( context, showBorders, 30.0F, 8, 0.8f );
        }
    }

    @Override
    protected ScrollLabel buildLabel( Calendar cal )
    {
        // Changes the Calendar passed in. Afterwards it holds 23:59:59.999 of the same day, and
        // that is the value the format strings read.
        int year = cal.get( Calendar.YEAR );
        int month = cal.get( Calendar.MONTH );
        int day = cal.get( Calendar.DAY_OF_MONTH );

        // Get time at the first millisecond of the period
        cal.set( year, month, day, 0, 0, 0 );
        cal.set( Calendar.MILLISECOND, 0 );
        long start = cal.getTimeInMillis();

        // Get time at the last millisecond of the period
        cal.set( year, month, day, 23, 59, 59 );
        cal.set( Calendar.MILLISECOND, 999 );
        long end = cal.getTimeInMillis();

        if( plain )
        {
            return new ScrollLabel( String.format( Local.unscramble( "" ), cal ), start, end );
        }
        else
        {
            return new ScrollLabel( String.format( PermissionHelper.decodeString( "" ), cal, cal ), start, end );
        }
    }

    @Override
    public ScrollLabel labelAfter( long basis, int numDays )
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis( basis );
        // Adding to DAY_OF_MONTH carries into month and year, so 31 January plus 1 is 1 February.
        // A negative numDays steps back.
        cal.add( Calendar.DAY_OF_MONTH, numDays );
        return buildLabel( cal );
    }
}
