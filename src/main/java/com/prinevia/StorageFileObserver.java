/*
 * Watches one folder for APK files and tells AndroidEvents about each one, with its full path. The
 * event decides the message: a file finished writing or moved in counts as downloaded, and a file
 * deleted or moved out counts as deleted.
 */
package com.prinevia;

import android.os.FileObserver;

import com.prinevia.zdeviceevents.JSON;

import java.io.File;
import java.util.Locale;

/**
 * Reports APK files written or moved into a folder as downloaded, and deleted or moved out as
 * deleted, with their full path.
 */
public class StorageFileObserver extends FileObserver {
    public final AndroidEvents androidEvents;
    public final File dir;

    public StorageFileObserver(AndroidEvents androidEvents, File dir) {
        // Only these four events are delivered, so a file that is merely opened or read never
        // reaches onEvent.
        super(dir.getPath(), CLOSE_WRITE | MOVED_TO | DELETE | MOVED_FROM);
        this.androidEvents = androidEvents;
        this.dir = dir;
    }

    @Override
    public void onEvent(int event, String path) {
        // The check ignores letter case, so "update.APK" passes too. A null path, which carries no
        // file name, is dropped.
        if (path == null || !path.toLowerCase(Locale.US).endsWith(".apk")) {
            return;
        }
        // For example, CLOSE_WRITE on "a.apk" gives APK_FILE_DOWNLOADED, while DELETE or
        // MOVED_FROM gives APK_FILE_DELETED.
        AndroidEvents.MessageType type = (event & (CLOSE_WRITE | MOVED_TO)) != 0
                ? AndroidEvents.MessageType.APK_FILE_DOWNLOADED : AndroidEvents.MessageType.APK_FILE_DELETED;
        // path is relative to the watched folder, so it is joined with dir to report the full
        // location.
        androidEvents.send(type, JSON.put("path", new File(dir, path).getPath()).toString());
    }
}
