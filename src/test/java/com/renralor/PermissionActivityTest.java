/*
 * Checks both outcomes of the launch gate: a refusal keeps it open behind a dialog that asks
 * again, and permissions already granted make it start MainActivity and finish.
 */
package com.renralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void asksAgainWhenRefusedAndGoesOnToMainActivityWhenGranted() {
        PermissionActivity refused = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        int denied = PackageManager.PERMISSION_DENIED;
        // Feeds the result in directly, with request code 1 and one denial for each permission,
        // instead of going through the system dialog.
        refused.onRequestPermissionsResult(1, PermissionActivity.PERMISSIONS, new int[]{denied, denied});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(refused.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup(), so the second gate goes on to MainActivity without any
        // permission result.
        shadowOf(app).grantPermissions(PermissionActivity.PERMISSIONS);
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }
}
