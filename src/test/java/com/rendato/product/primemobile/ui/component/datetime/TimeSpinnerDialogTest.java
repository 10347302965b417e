/*
 * Checks that TimeSpinnerDialog moves its hour forward and hands the full date and time to its
 * listener. The dialog is opened at 23:30, the next hour is clicked in the first ScrollLayout, and
 * the first Button in the window is pressed. The test then expects the listener to receive exactly
 * one hour later. find walks the dialog's view tree to reach these controls without resource ids.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSpinnerDialogTest {

    /**
     * Searches depth-first in pre-order and returns the first view of the type, which may be the
     * starting view itself, or null if there is none. The tests therefore depend on the hours
     * column and the confirm button being the first of their types in the tree.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The time dialog: the next hour clicked and confirmed reaches the listener, minutes kept. */
    @Test
    public void nextHourIsConfirmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar start = Calendar.getInstance();
        // 23:30 is chosen so that the next hour crosses midnight and the date has to carry over.
        start.set(2026, Calendar.MARCH, 1, 23, 30, 0);
        start.set(Calendar.MILLISECOND, 0);
        final Calendar[] chosen = new Calendar[1];
        // The dialog receives a clone, so changes it makes to its calendar cannot alter start.
        TimeSpinnerDialog dialog = new TimeSpinnerDialog(activity, (view, selected) -> chosen[0] = selected, (Calendar) start.clone());
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        ScrollLayout hours = (ScrollLayout) find(decor, ScrollLayout.class);
        // Child 1 shows the current hour, so child 2 is the hour after it.
        assertEquals("23", ((LabelView.TimeTextView) hours.getChildAt(1)).getText().toString());
        hours.getChildAt(2).performClick();
        find(decor, Button.class).performClick();
        // Expected value: 1 March 23:30:00.000 plus one hour is 2 March 00:30:00.000, so the
        // minutes and the date rollover must both reach the listener.
        start.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(start.getTimeInMillis(), chosen[0].getTimeInMillis());
    }
}
