/*
 * Runs a resize animation on a block of inline rows in a table and remembers the visible ones so
 * the next run animates them again. The owner's views list is shared between runs: each run first
 * animates and clears the rows saved by the previous run, then refills the list with this run's
 * rows.
 */
package com.rendato.product.primemobile.ui.contents;

import android.view.View;

import com.rendato.product.primemobile.ui.anim.ResizeAnimation;
import com.rendato.product.primemobile.ui.container.ATable;
import com.rendato.product.primemobile.ui.container.InlineAware;

class ChildResizeTask implements Runnable {
  final ContentNavigator owner;
  final int startIndex;
  final ATable table;
  final int inlineId;
  ChildResizeTask(ContentNavigator owner, int startIndex, ATable table, int inlineId) {
    this.owner = owner;
    this.startIndex = startIndex;
    this.table = table;
    this.inlineId = inlineId;
  }
  @Override
  public void run() {
    // Rows saved by the previous run are animated again only if still visible, then the list is
    // emptied before the new block is collected.
    if (this.owner.views.size() > 0) {
        for (int i = 0; i < this.owner.views.size(); i++) {
          View child = this.owner.views
              .get(i);

          if (child.getVisibility() == View.VISIBLE) {
            ResizeAnimation animation = new ResizeAnimation(child);
            child.startAnimation(animation);
          }
        }
        this.owner.views.clear();
      }

    // Resize the consecutive child views that belong to the inline id.
    for (int i = (startIndex); i < table.getChildCount(); i++) {
      // Each child from startIndex on must implement InlineAware, or the cast throws
      // ClassCastException.
      InlineAware inlineRow = (InlineAware) table.getChildAt(i);
      // If the row at startIndex already has another inline id, the loop breaks at once and
      // nothing is resized.
      if (inlineRow.getInlineId() == inlineId) {
        View childView = (View)inlineRow;
        ResizeAnimation animation = new ResizeAnimation(childView);
        childView.startAnimation(animation);
        // Hidden rows are still animated but not saved, so the next run skips them.
        if (childView.getVisibility() == View.VISIBLE && !this.owner.views.contains(inlineRow)) {
          this.owner.views.add(childView);
        }
      } else {
        break;
      }
    }
  }
}
