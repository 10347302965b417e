package com.rendato.product.primemobile.ui.component.datetime;

import java.util.Calendar;

/**
 * Told the date and time that the user confirmed in a {@link DatePickerView}.
 */
public interface DateTimeConfig {
    void onDateTimeSet(DatePickerView view, Calendar selected);
}
