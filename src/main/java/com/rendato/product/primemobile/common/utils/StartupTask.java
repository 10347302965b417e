/*
 * Runnable that loads the theme configuration through ThemeStyles.loadConfigSafely for the given
 * context, so the load can be scheduled as a task.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

final class StartupTask implements Runnable {
    final Context context;

    StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ThemeStyles.loadConfigSafely(this.context);
    }
}
