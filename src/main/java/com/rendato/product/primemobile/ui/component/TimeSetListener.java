/*
 * Takes the time chosen in a time dialog and copies it onto the picker: the calendar, a Date
 * snapshot, the time text in the device's locale time format, and the value view's displayed text.
 */
package com.rendato.product.primemobile.ui.component;

import android.text.format.DateFormat;

import com.rendato.product.primemobile.ui.component.datetime.ScrollPickerDialog;
import com.rendato.product.primemobile.ui.component.datetime.OnDateTimeSetListener;

import java.util.Calendar;

class TimeSetListener implements OnDateTimeSetListener {
    final ADateTimePick picker;

    TimeSetListener(ADateTimePick aDateTimePick) {
        this.picker = aDateTimePick;
    }

    @Override
    public void onDateTimeSet(ScrollPickerDialog dialog, Calendar aCal) {
        // The dialog's calendar object is assigned directly to the picker's field.
        this.picker.calendar = aCal;
        this.picker.selectedDate = this.picker.calendar.getTime();
        // getTimeFormat follows the device's 12 or 24 hour setting.
        this.picker.timeText = DateFormat.getTimeFormat(this.picker.context).format(this.picker.selectedDate);
        this.picker.valueView.setText(this.picker.timeText);
    }
}
