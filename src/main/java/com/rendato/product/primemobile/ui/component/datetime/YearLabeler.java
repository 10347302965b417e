/*
 * Labels each calendar year with its number and its first and last millisecond, computed in the
 * Calendar's time zone. labelAfter moves a basis time by a number of whole years before building
 * the label.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import java.util.Calendar;

/**
 * Tool for formatting times as years.
 */
class YearLabeler extends ScrollLabeler {
    public YearLabeler(ScrollPickerDialog owner) {
        super(owner);
    }

    @Override
    protected ScrollLabel buildLabel(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        // buildLabel changes the Calendar passed to it, first to the year's start and then to its
        // end.
        cal.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long start = cal.getTimeInMillis();
        cal.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return new ScrollLabel(String.valueOf(year), start, cal.getTimeInMillis());
    }

    @Override
    public ScrollLabel labelAfter(long basis, int numYears) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(basis);
        // Example: a basis in 2023 with numYears -1 gives "2022", spanning Jan 1 00:00:00.000 to
        // Dec 31 23:59:59.999. A negative count moves backwards, and 0 gives the basis's own year.
        cal.add(Calendar.YEAR, numYears);
        return buildLabel(cal);
    }
}
