/*
 * Builds a notification through NotificationUtil with a pending intent, title, text, icon,
 * visibility, priority, channel and a final int, then checks that the icon, visibility and text
 * survive into the built notification. Icon and visibility are set together to show that neither
 * argument overwrites the other.
 */
package com.rendato.product.primemobile.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.rendato.product.primemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    @Test
    public void builderKeepsTheIconBesideTheVisibility() {
        Context context = RuntimeEnvironment.getApplication();
        // The empty intent with flags 0 only fills the pending-intent parameter; nothing here
        // opens it.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(), 0);
        Notification notification = NotificationUtil.createNotificationBuilder(context, open, "Payment", "5.00 received",
                R.drawable.ic_launcher, NotificationCompat.VISIBILITY_PRIVATE, NotificationCompat.PRIORITY_HIGH, "payments", 3).build();
        assertEquals(R.drawable.ic_launcher, notification.icon);
        assertEquals(NotificationCompat.VISIBILITY_PRIVATE, notification.visibility);
        // The text argument lands in the extras under EXTRA_TEXT. The title and priority are not
        // checked here.
        assertEquals("5.00 received", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }
}
