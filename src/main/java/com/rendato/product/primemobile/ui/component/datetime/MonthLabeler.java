package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;

import com.rendato.product.mobile.utils.TokenConfigStore;

import java.util.Calendar;

import org.json.custom.StringWriter;

/**
 * Tool for formatting times as months within a year.
 */
class MonthLabeler extends ScrollLabeler {

    private final boolean withDetails;

    public MonthLabeler( ScrollPickerDialog owner, boolean withDetails )
    {
        super( owner );
        this.withDetails = withDetails;
    }

    @Override
    public LabelView createView( Context context, boolean showBorders )
    {
        if( withDetails )
        {
            return new LabelView.TimeLayoutView( context, showBorders, 25.0F, 8, 0.95f );
        }
        else
        {
            return super.createView( context, showBorders );
        }
    }

    @Override
    protected ScrollLabel buildLabel( Calendar cal )
    {
        int year = cal.get( Calendar.YEAR );
        int month = cal.get( Calendar.MONTH );

        // Get time at start of the month
        cal.set( year, month, 1, 0, 0, 0 ); // Start of the day (first day of the month)
        cal.set( Calendar.MILLISECOND, 0 );
        long start = cal.getTimeInMillis();

        // Get time at the end of the month
        cal.set( year, month, cal.getActualMaximum( Calendar.DAY_OF_MONTH ), 23, 59, 59 ); // last second of the month
        cal.set( Calendar.MILLISECOND, 999 );
        long end = cal.getTimeInMillis();

        if( withDetails )
        {
            return new ScrollLabel( String.format( TokenConfigStore.decodeXorString( "" ), cal, cal ), start, end );
        }
        else
        {
            return new ScrollLabel( String.format( StringWriter.ka( "" ), cal ), start, end );
        }
    }

    @Override
    public ScrollLabel labelAfter( long basis, int numMonths )
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis( basis );
        cal.add( Calendar.MONTH, numMonths );
        return buildLabel( cal );
    }
}
