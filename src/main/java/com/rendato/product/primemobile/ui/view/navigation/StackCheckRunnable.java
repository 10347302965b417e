/*
 * Runs against an activity's page stack and refreshes the stack when the top page's config has a
 * given key. Any error is passed to Utils.handleException.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.contents.ContentPage;
import com.google.zxing.client.android.aj;

import java.util.Stack;

import org.json.custom.JSONObject;

class StackCheckRunnable implements Runnable {
    final TabNavigation.PageActivity activity;

    StackCheckRunnable(TabNavigation.PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Stack<ContentPage> pages = activity.pageStack.getHistory();
            // peek throws EmptyStackException when the history is empty, and that exception is
            // handled by the catch below.
            ContentPage page = pages.peek();
            JSONObject cfg = page.config;

            // reload the current page when its config asks for it
            if (cfg.has(aj.bA(""))) {
                // The whole stack is refreshed, not just the top page.
                activity.pageStack.refresh();
            }
        } catch (Exception e) {
            Utils.handleException(activity, e);
        }
    }
}
