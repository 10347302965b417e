package com.rendato.product.primemobile.ui.component.datetime;

import java.util.Calendar;

/**
 * Told the date and time that the user confirmed in a {@link ScrollPickerDialog}.
 */
public interface OnDateTimeSetListener {
    void onDateTimeSet(ScrollPickerDialog dialog, Calendar selected);
}
