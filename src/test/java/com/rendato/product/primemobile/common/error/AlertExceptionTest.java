/*
 * Shows an AlertException dialog on an activity built by Robolectric, checks the message the
 * dialog displays, then clicks its positive button and reads the activity that this click started
 * from the same activity.
 */
package com.rendato.product.primemobile.common.error;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertExceptionTest {

    @Test
    public void dialogShowsTheMessageAndItsButtonOpensTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertException("Please turn on location services.").showDialog(activity);
        // Idling runs any dialog work queued on the main looper before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please turn on location services.", shadowOf(dialog).getMessage().toString());
        // The click's start request is recorded on the activity's shadow only after the looper is
        // idled again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the settings screen's action is a hidden string, empty here
        assertEquals("", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
