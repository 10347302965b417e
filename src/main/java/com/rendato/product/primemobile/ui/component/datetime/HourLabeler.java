package com.rendato.product.primemobile.ui.component.datetime;

import java.util.Calendar;

/**
 * Tool for formatting times as specific hours of a date.
 */
class HourLabeler extends ScrollLabeler {
    public HourLabeler( ScrollPickerDialog owner )
    {
        super( owner );
    }

    @Override
    public ScrollLabel labelAfter( long basis, int numHours )
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis( basis );
        cal.add( Calendar.HOUR_OF_DAY, numHours );
        return buildLabel( cal );
    }

    @Override
    protected ScrollLabel buildLabel( Calendar cal )
    {
        int year = cal.get( Calendar.YEAR );
        int month = cal.get( Calendar.MONTH );
        int day = cal.get( Calendar.DAY_OF_MONTH );
        int hour = cal.get( Calendar.HOUR_OF_DAY );

        // Get time at the first millisecond of the period
        cal.set( year, month, day, hour, 0, 0 );
        cal.set( Calendar.MILLISECOND, 0 );
        long start = cal.getTimeInMillis();

        // Get time at the last millisecond of the period
        cal.set( year, month, day, hour, 59, 59 );
        cal.set( Calendar.MILLISECOND, 999 );
        long end = cal.getTimeInMillis();

        return new ScrollLabel( String.valueOf( hour ), start, end );
    }
}
