/*
 * Handles a permission-granted device event. When the granted permission is one of the three
 * external-storage permissions, it stops the watcher's current observer and starts the file
 * watcher again, so watching resumes with the new access. Any other permission is only logged.
 * Failures such as a bad payload escape unchecked through rethrowUnchecked.
 */
package com.prinevia;

import android.text.TextUtils;

import com.prinevia.zdeviceevents.DeviceEventListener;
import com.prinevia.zdeviceevents.ZDeviceEventsCallback;
import com.prinevia.zlog.ZLog;

import org.json.JSONObject;

public class PermissionEventListener implements DeviceEventListener {
    public final FileWatcher watcher;

    public PermissionEventListener(FileWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onEvent(String name, String payload, ZDeviceEventsCallback zDeviceEventsCallback) {
        try {
            // getString throws JSONException when "permission" is missing, and rethrowUnchecked
            // passes that out of onEvent.
            String permission = new JSONObject(payload).getString("permission");
            ZLog.i("AndroidEvents onPermissionGranted: " + permission);
            if (TextUtils.equals(permission, "android.permission.MANAGE_EXTERNAL_STORAGE") || TextUtils.equals(permission, "android.permission.READ_EXTERNAL_STORAGE") || TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ZLog.i("AndroidEvents stopFileWatcher()");
                StorageFileObserver fileObserver = this.watcher.fileObserver;
                // The observer may not exist yet, in which case startFileWatcher runs with nothing
                // to stop.
                if (fileObserver != null) {
                    fileObserver.stopWatching();
                }
                this.watcher.startFileWatcher();
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
