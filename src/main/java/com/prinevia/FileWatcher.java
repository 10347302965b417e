package com.prinevia;

/**
 * Keeps the observer of the storage folder where downloaded APK files land.
 */
public abstract class FileWatcher {
    /** Null until the watcher has been started. */
    public StorageFileObserver fileObserver;

    /** Starts a new observer; a running one must have been stopped first. */
    public abstract void startFileWatcher();
}
