/*
 * Shows a Dialog with an Android DatePicker, a TimePicker or both, plus OK and Cancel buttons, and
 * reports the user's choice to a DateSelectionListener. The constructor builds the view tree once
 * through createContentView, and the mode string picks which pickers go in. show() loads both
 * widgets from the stored calendar, or from the current time when none is stored, so the setters
 * only take effect at the next show(). On OK, onClick writes the widget values back into that
 * calendar and expands it into names and numbers for the listener. Cancel calls onCancel instead,
 * and both buttons end with reset(). The static helpers for month lengths, day differences and
 * time splitting use no instance state.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;
import com.rendato.product.security.RootMessageLogger;
import com.dynatrace.android.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance is the click listener for both of its own buttons and tells them apart by the view
 * ids set in createContentView.
 */
public class DateTimePicker implements View.OnClickListener {
    private Dialog dialog = null;
    private DateSelectionListener listener = null;
    private Button okButton, cancelButton ;
    private LinearLayout pickerContainer;
    private TextView titleLabel;
    private TextView timeLabel, dateLabel;
    /**
     * okId and cancelId are compile-time constants, so onClick can use them as case labels.
     */
    private final int firstId = 100, secondId = 101, okId = 102, cancelId = 103;
    /**
     * createContentView compares this with decoded strings to choose the pickers. A null or
     * unmatched mode leaves the picker container empty.
     */
    private String mode = null;
    /**
     * Holds the value that show() loads into the pickers and that OK rebuilds from them. Null
     * means the next show() uses the current time.
     */
    private Calendar calendar = null;
    private Context context = null;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private ImageView iconView;
    /**
     * Set by the time setters and by reset(). show() configures the TimePicker from the device's
     * 24-hour setting, not from this flag.
     */
    private boolean is24Hour = true;


    /**
     * The pickers are fixed at construction from mode. A null calendar is allowed, because show()
     * fills it in.
     */
    public DateTimePicker(Context context, DateSelectionListener listener, String mode, Calendar calendar) {
        this.context = context;
        this.mode = mode;
        this.calendar = calendar;
        this.listener = listener;
        dialog = new Dialog(this.context);
        // The title bar is removed before setContentView because the platform needs window
        // features requested before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
    }

    /**
     * This method creates the contentview
     * @return A View
     */
    public View createContentView() {
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A zero width with weight 1 makes OK and Cancel split the button row equally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(mainParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(inParams);
        parent.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        iconView = new ImageView(context);
        dateLabel = new TextView(context);
        dateLabel.setText(Local.getString(ReciterHandler.decodeString("")));
        timeLabel = new TextView(context);
        timeLabel.setText(Local.getString(RootMessageLogger.xorDecode("")));
        pickerContainer = new LinearLayout(context);
        pickerContainer.setLayoutParams(childParams);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        // The container's content depends on which decoded string equals mode. show() still sets
        // values on both pickers, even if neither was added.
        if(ReciterHandler.decodeString("").equals(mode))
            pickerContainer.addView(datePicker);
        if(RootMessageLogger.xorDecode("").equals(mode))
            pickerContainer.addView(timePicker);
        if(ReciterHandler.decodeString("").equals(mode)) {
            pickerContainer.addView(datePicker);
            pickerContainer.addView(timePicker);
        }
        LinearLayout buttonLayout = new LinearLayout(context);
        // mainParams is the same object the outer layout already uses, so this top margin applies
        // to that layout as well as to the button row.
        mainParams.topMargin=8;
        buttonLayout.setLayoutParams(mainParams);
        okButton = new Button(context);
        okButton.setLayoutParams(buttonParams);
        okButton.setText(RootMessageLogger.xorDecode(""));
        // The ids let the shared onClick tell the buttons apart. Any other id falls through the
        // switch and does nothing.
        okButton.setId(okId);
        okButton.setOnClickListener(this);
        cancelButton = new Button(context);
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setText(ReciterHandler.decodeString(""));
        cancelButton.setId(cancelId);
        cancelButton.setOnClickListener(this);
        buttonLayout.addView(okButton);
        buttonLayout.addView(cancelButton);
        // The order of these addView calls sets the vertical order: pickers above, buttons below.
        parent.addView(pickerContainer);
        parent.addView(buttonLayout);
        layout.addView(parent);
        return layout;
    }



    /**
     * Does nothing while the dialog is already showing, so a repeated call cannot overwrite the
     * user's edits. Each opening reloads both widgets from calendar.
     */
    public void show () {
        if(!dialog.isShowing()) {
            if(calendar==null)
                calendar = Calendar.getInstance();
            timePicker.setIs24HourView(DateFormat.is24HourFormat(pickerContainer.getContext()));
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int mins = calendar.get(Calendar.MINUTE);
            // setCurrentHour takes 0–23 whichever display format is active, so HOUR_OF_DAY is
            // passed as is.
            timePicker.setCurrentHour(hours);
            timePicker.setCurrentMinute(mins);
            // DatePicker months are zero-based like Calendar.MONTH, so no conversion is needed.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dialog.show();
        }

    }

    /**
     * Closes without telling the listener and without reset(), so the stored calendar survives to
     * the next show().
     */
    public void hide () {
        if(dialog.isShowing())    {
            dialog.dismiss();
        }
    }


    private void reset () {
        calendar = null;
        is24Hour = true;
    }

    /**
     * Returns the length of a zero-based month in the current year, or 0 for months outside 0–11.
     * Setting day 1 first keeps a lenient Calendar from rolling over; from the 31st, for example,
     * it would otherwise jump into the next month. For monthNum 1 the result is 29 in a leap year
     * and 28 otherwise.
     */
    public static int daysInMonth(int monthNum)  {
        int days=0;
        if (monthNum<0 || monthNum >=12) {
            return days;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                cal.set(year, monthNum, 1);
                days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return days;
    }


    /**
     * Static method to get the days in a given month for a given year.
     * @param monthNum
     * @param year
     * @return
     */
    public static int daysInMonthForYear(int monthNum, int year)  {
        // Works like daysInMonth but for the given year; the year itself is not range-checked. For
        // example, (1, 2024) gives 29 and (1, 2023) gives 28.
        int days=0;
        if (monthNum<0 || monthNum >=12) {
            return days;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthNum, 1);
                days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return days;
    }


    /**
     * Formats day 1 of the month in the current year with a decoded pattern, so the text follows
     * the default locale. An out-of-range month, or an exception while formatting, gives an empty
     * string.
     */
    private String monthName(int monthNum) {
        String month = "";
        if ((monthNum<0) || (monthNum >=12)) {
            return month;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(cal.get(Calendar.YEAR), monthNum, 1);
                SimpleDateFormat fmt =
                        new SimpleDateFormat(RootMessageLogger.xorDecode(""));
                fmt.setCalendar(cal);
                month = fmt.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return month;
    }

    /**
     * Same steps as monthName, but with a different decoded pattern.
     */
    private String shortMonthName(int monthNum) {
        String month = "";
        if ((monthNum<0) || (monthNum >=12)) {
            return month;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(cal.get(Calendar.YEAR), monthNum, 1);
                SimpleDateFormat fmt = new SimpleDateFormat(ReciterHandler.decodeString(""));
                fmt.setCalendar(cal);
                month = fmt.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return month;
    }

    /**
     * Takes Calendar.DAY_OF_WEEK values 1 to 7 (SUNDAY to SATURDAY) and moves today's date to that
     * weekday within the current week before formatting. Values of 0 or less, or 8 or more, give
     * an empty string.
     */
    private String dayName(int dayNum) {
        String day = "";
        if ((dayNum<=0) || (dayNum >=8)) {
            return day;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_WEEK, dayNum);
                SimpleDateFormat fmt = new SimpleDateFormat(RootMessageLogger.xorDecode(""));
                fmt.setCalendar(cal);
                day = fmt.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return day;
    }

    private String shortDayName(int dayNum) {
        String day = "";
        if ((dayNum<=0) || (dayNum >=8)) {
            return day;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_WEEK, dayNum);
                SimpleDateFormat fmt = new SimpleDateFormat(ReciterHandler.decodeString(""));
                fmt.setCalendar(cal);
                day = fmt.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return day;
    }

    /**
     * Uses plain arithmetic with no time zone. 90,000,000 ms / 3,600,000 = 25 hours, and 25 % 24 =
     * 1, so the result is "1". A negative input gives a negative result, because % keeps the sign.
     */
    public static String hoursOfDay(long milliseconds) {
        return (new StringBuilder()).append("").append(
                (int) ((milliseconds / (1000 * 60 * 60)) % 24)).toString();
    }

    /**
     * For example, 3,723,000 ms / 60,000 = 62 minutes, and 62 % 60 = 2.
     */
    public static String minutesOfHour(long milliseconds) {
        return (new StringBuilder()).append("").append(
                (int) ((milliseconds / (1000 * 60)) % 60)).toString();
    }

    /**
     * For example, 3,723,000 ms / 1,000 = 3,723 seconds, and 3,723 % 60 = 3.
     */
    public static String secondsOfMinute(long milliseconds) {
        return (new StringBuilder()).append("").append(
                (int) ((milliseconds / (1000)) % 60)).toString();
    }

    /**
     * Counts whole 86,400,000 ms blocks from date to date2, truncating toward zero. Times 36 hours
     * apart give 1, and a date2 before date gives a negative count. A null argument gives 0.
     */
    public static int daysBetween(Calendar date, Calendar date2) {
        int daysBetween = 0;
        if (date != null && date2 != null) {
            long diff = date2.getTimeInMillis() - date.getTimeInMillis();
            daysBetween = (int) (diff/ (24 * 60 * 60 * 1000));
        }
        return daysBetween;
    }

    /**
     * method to return days between two dates
     * @param date
     * @param date2
     * @return int
     */
    public static int daysBetweenDates(Date date, Date date2) {
        // Same arithmetic as daysBetween, but on Date values.
        int daysBetween = 0;
        if (date != null && date2 != null) {
            long diff = date2.getTime() - date.getTime();
            daysBetween = (int) (diff/ (24 * 60 * 60 * 1000));
        }
        return daysBetween;
    }

    /**
     * Any value of 9 or less, negatives included, gets a decoded prefix. Larger values are
     * appended unchanged.
     */
    public static String padTwoDigits(int time) {
        return (new StringBuilder()).append((time <= 9)?RootMessageLogger.xorDecode(""):"")
                .append(time).toString();
    }

    private String amPmMarker(Calendar calendar) {
        // AM_PM is 0 for AM and 1 for PM, which chooses between the two decoded markers.
        int getTimeOfDay = calendar.get(Calendar.AM_PM);
        if (getTimeOfDay == 0) {
            return RootMessageLogger.xorDecode("");
        } else {
            return ReciterHandler.decodeString("");
        }
    }

    /**
     * Sets the date on the DateTimePicker
     * @param year
     * @param month
     * @param day
     */
    public void setDateFields (int year, int month, int day) {
        // Any out-of-range argument makes the call return with the old calendar untouched; months
        // are zero-based and years must be 101–2999. Day 0 passes the check, and a lenient
        // Calendar turns it into the last day of the previous month: (2024, 2, 0) becomes 29
        // February 2024.
        if (month>=12 || month < 0) {
            return;
        }
        if(day >=32 || day<0) {
            return;
        }
        if (year<=100 || year >=3000) {
            return;
        }

        // A fresh instance keeps the current time of day, so a time set earlier is lost.
        calendar = Calendar.getInstance();

        calendar.set(year, month, day);

    }

    /**
     * sets the date on the DateTimePicker
     * @param date
     */
    public void setDate (Date date) {
        if(date!=null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
    }

    /**
     * Keeps the caller's object itself. OK later writes the picked values into that same Calendar,
     * and a null argument is ignored.
     */
    public void setCalendar(Calendar calendar) {
        if(calendar!=null) {
            this.calendar = calendar;
        }
    }

    /**
     * Sets the hours and minutes of the time fields, in 24 hour time
     * @param hours
     * @param minutes
     */
    public void setTime24Hour (int hours, int minutes) {
        if (hours >=24 || hours < 0) {
            return;
        }

        if (minutes >=60 || minutes < 0) {
            return;
        }

        // The stored date is kept, or today is used if none is stored. Only hour and minute
        // change; seconds and milliseconds stay as they were.
        if(calendar==null) {
            calendar = Calendar.getInstance();
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hours, minutes);
        is24Hour = true;
    }

    public void setIs24Hour (boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    /**
     * Sets the hours and minutes of the time fields, in 12 hour time
     * @param hours
     * @param minutes
     * @param am
     */
    public void setTime12Hour (int hours, int minutes, boolean am) {
        // Converts 1–12 plus an AM flag to 24-hour time. 12 first becomes 0, then PM adds 12, so
        // 12 AM is 0, 12 PM is 12 and 3 PM is 15.
        if (hours >=13 || hours <= 0) {
            return;
        }

        if (minutes >=60 || minutes < 0) {
            return;
        }

        if(hours==12)
            hours = 0;

        if(!am) {
            //Flip to pm
            //Increase hours accordingly
            hours+=12;
        }
        if(calendar==null) {
            calendar = Calendar.getInstance();
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hours, minutes);
        is24Hour = false;
    }
    /**
     * method to convert to 12 hour time format
     * @param hour
     * @return int
     */
    private int toTwelveHour(int hour) {
        // Maps HOUR_OF_DAY 0–23 onto 1–12. 0 becomes 12, 1–12 stay unchanged, and 13–23 lose 12,
        // so 15 becomes 3.
        if(hour==0) {
            return 12;
        }else if(hour<=12) {
            return hour;
        } else {
            return hour - 12;
        }
    }


    @Override
    public void onClick(View view) {
        Callback.onClick_ENTER(view);
        try {
            switch(view.getId()) {
                case okId:
                    // The dialog is dismissed before the listener is called, so the listener runs
                    // with the dialog already closed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (listener!=null) {
                        // Both widgets are read whichever ones the mode added, so a picker left
                        // out still supplies the values show() loaded into it.
                        int month = (datePicker.getMonth());
                        int year = datePicker.getYear();
                        int day = datePicker.getDayOfMonth();
                        calendar.set(year, month, day);
                        int hour = timePicker.getCurrentHour();

                        int minutes = timePicker.getCurrentMinute();
                        // Seconds and milliseconds are not reset. They keep whatever the calendar
                        // held before, and that value is what goes to the listener as second.
                        calendar.set(year, month, day, hour, minutes);
                        // The month is passed zero-based. The weekday names come from DAY_OF_WEEK,
                        // which the Calendar recomputes from the newly set date.
                        listener.onDateTimeSet(calendar,calendar.getTime(), calendar.get(Calendar.YEAR), monthName(calendar
                                        .get(Calendar.MONTH)),
                                shortMonthName(calendar.get(Calendar.MONTH)),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DATE),
                                dayName(calendar.get(Calendar.DAY_OF_WEEK)),
                                shortDayName(calendar.get(Calendar.DAY_OF_WEEK)),
                                calendar.get(Calendar.HOUR_OF_DAY),
                                toTwelveHour(calendar.get(Calendar.HOUR_OF_DAY)),
                                calendar.get(Calendar.MINUTE),
                                calendar.get(Calendar.SECOND),
                                amPmMarker(calendar));
                    }
                    // reset() runs whether or not a listener exists, so the next show() starts
                    // from the current time.
                    reset();
                    break;
                case cancelId:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (listener!=null) {
                        listener.onCancel();
                    }
                    reset();
                    break;
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }

}
