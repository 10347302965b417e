/*
 * ScrollView that, after each layout, jumps to the vertical offset saved in the task page's index
 * and then resets that index to 0.
 */
package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.widget.ScrollView;

class ScrollRestoringScrollView extends ScrollView {
    final ViewSwitchTask task;

    ScrollRestoringScrollView(ViewSwitchTask viewSwitchTask, Context context) {
        super(context);
        this.task = viewSwitchTask;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so the child has its size before scrollTo is applied.
        super.onLayout(changed, left, top, right, bottom);
        // Restore the saved scroll position once, after the first layout.
        if (this.task.page.index > 0) {
            scrollTo(0, this.task.page.index);
            this.task.page.index = 0;
        }
    }
}
