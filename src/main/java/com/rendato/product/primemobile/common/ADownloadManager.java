/*
 * Callback contract for a multi-item download that reports through a shared ProgressDialog, with
 * hooks for the start with the item count, before and after each item with its index, errors with
 * a message, and an end that returns a boolean.
 */
package com.rendato.product.primemobile.common;

import android.app.ProgressDialog;
import android.content.Context;

public interface ADownloadManager {
    void onAfterDownload(Context context, ProgressDialog progressDialog, String name, int index, int count);

    void onBeforeDownload(Context context, ProgressDialog progressDialog, String name, int index, int count);

    boolean onEnd(Context context, ProgressDialog progressDialog);

    void onError(Context context, ProgressDialog progressDialog, String message);

    void onStart(Context context, ProgressDialog progressDialog, int count);
}
