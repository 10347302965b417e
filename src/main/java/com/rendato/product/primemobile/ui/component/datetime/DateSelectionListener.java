package com.rendato.product.primemobile.ui.component.datetime;

import java.util.Calendar;
import java.util.Date;

public interface DateSelectionListener {

    /**
     * Called when the user confirms the selected date and time.
     *
     * @param calendar the selected calendar
     * @param date date
     * @param year year
     * @param monthString month as a string
     * @param shortMonthString shortened month as a string
     * @param month month
     * @param day day
     * @param weekDayString weekday as a string
     * @param shortWeekDayString shortened weekday as a string
     * @param hour24 hour in 24 hour time
     * @param hour hour in 12 hour time
     * @param minute minutes
     * @param second seconds
     * @param AM_PM_String AM or PM String
     */
    public void onDateTimeSet(Calendar calendar,Date date, int year, String monthString,
                                String shortMonthString, int month, int day,
                                String weekDayString, String shortWeekDayString, int hour24,
                                int hour, int minute, int second, String AM_PM_String);

    /**
     * Callback called when user cancels dialog
     */
    public void onCancel();
}
