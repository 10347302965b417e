/*
 * Runs every task queued for one context in Utils.taskQueues, oldest first, on the calling thread.
 * It then drops that queue and dismisses and unregisters the context's LoadingDialog, if one is
 * registered.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;

import com.rendato.product.primemobile.common.NamedOption;

import java.util.Queue;

import org.json.custom.JSONArray;

final class ClearQueueTask implements Runnable {
    @Override
    public void run() {
        Utils.logInfo(NamedOption.unscramble(""), JSONArray.Fa(""));

        // A queue must already be registered for context. If a task throws, run stops there: later
        // tasks stay queued, and the queue and dialog are left in place.
        Queue<Runnable> queue = Utils.taskQueues.get(context);
        int count = 1;
        while (!queue.isEmpty()) {
            Utils.logInfo(NamedOption.unscramble("") + count++, JSONArray.Fa(""));
            Runnable task = queue.poll();
            task.run();
        }

        Utils.taskQueues.remove(context);

        LoadingDialog dialog = Utils.loadingDialogs.get(context);
        if (dialog != null) {
            synchronized (dialog) {
                dialog.dismiss();
                Utils.loadingDialogs.remove(context);
            }
        }

        Utils.logInfo(NamedOption.unscramble(""), JSONArray.Fa(""));
    }

    // Explicit constructor to store the captured "context".
    ClearQueueTask(Context context) {
        this.context = context;
    }

    final Context context;
}
