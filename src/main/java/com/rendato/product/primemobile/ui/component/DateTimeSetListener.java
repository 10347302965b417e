/*
 * Receives the result of a date or date-time dialog and stores the chosen calendar on the picker.
 * Depending on the picker type, it then refreshes the picker's formatted text fields and its value
 * view, using the device's locale date and time formats.
 */
package com.rendato.product.primemobile.ui.component;

import android.text.format.DateFormat;

import com.rendato.product.primemobile.common.utils.CryptoHelper;
import com.rendato.product.primemobile.ui.component.datetime.ScrollPickerDialog;
import com.rendato.product.primemobile.ui.component.datetime.OnDateTimeSetListener;
import com.google.zxing.client.android.aj;

import java.util.Calendar;

class DateTimeSetListener implements OnDateTimeSetListener {
    final ADateTimePick picker;

    DateTimeSetListener(ADateTimePick aDateTimePick) {
        this.picker = aDateTimePick;
    }

    @Override
    public void onDateTimeSet(ScrollPickerDialog dialog, Calendar aCal) {
        // The calendar is replaced before the type checks, so the picker keeps the new value even
        // when neither branch matches.
        this.picker.calendar = aCal;
        if (aj.bA("").equals(this.picker.pickerType)) {
            // selectedDate is a Date snapshot taken from the calendar at this moment.
            this.picker.selectedDate = this.picker.calendar.getTime();
            this.picker.dateText = DateFormat.getDateFormat(this.picker.context).format(this.picker.selectedDate);
            this.picker.valueView.setText(this.picker.dateText);
        }
        if (CryptoHelper.decodeString("").equals(this.picker.pickerType)) {
            this.picker.selectedDate = this.picker.calendar.getTime();
            this.picker.dateTimeDateText = DateFormat.getDateFormat(this.picker.context).format(this.picker.selectedDate);
            this.picker.dateTimeTimeText = DateFormat.getTimeFormat(this.picker.context).format(this.picker.selectedDate);
            // The displayed text joins the separately formatted date and time parts with a
            // separator string between them. Inserting at index 0 of an empty builder acts like an
            // append.
            this.picker.valueView.setText(new StringBuilder().insert(0, this.picker.dateTimeDateText).append(aj.bA("")).append(this.picker.dateTimeTimeText).toString());
        }
    }
}
