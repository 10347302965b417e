/*
 * Inserts a list of table rows into a table at consecutive positions, after collapsing the rows
 * the navigator recorded from an earlier insertion. Each inserted row gets extra right padding on
 * its cells, is tagged with the inline id, detached from any former parent, hidden and then
 * animated with ResizeAnimation. The navigator's views list is state shared between runs: it is
 * cleared here and refilled with the inserted rows that are visible, so the next run knows what to
 * collapse.
 */
package com.rendato.product.primemobile.ui.contents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.anim.ResizeAnimation;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.container.ATable;

import java.util.List;

class RowAnimatingInserter implements Runnable {
    final int inlineId;
    final ContentNavigator navigator;
    final int position;
    final ATable table;
    final List rows;

    RowAnimatingInserter(ContentNavigator contentNavigator, List list, int inlineId, ATable table, int position) {
        this.navigator = contentNavigator;
        this.rows = list;
        this.inlineId = inlineId;
        this.table = table;
        this.position = position;
    }

    @Override
    public void run() {
        int i = 0;
        View view;
        // Collapse the rows shown by the previous expansion.
        if (this.navigator.views.size() > 0) {
            // Only visible views are animated, but every recorded view is forgotten afterwards.
            for (int j = 0; j < this.navigator.views.size(); j++) {
                view = this.navigator.views.get(j);
                if (view.getVisibility() == View.VISIBLE) {
                    view.startAnimation(new ResizeAnimation(view));
                }
            }
            this.navigator.views.clear();
        }
        View child;
        while (i < this.rows.size()) {
            ATableRow row = (ATableRow) this.rows.get(i);
            // Cells wrapped in a LinearLayout pad each inner child, taking top, bottom and right
            // from the wrapper and setting left to 0; a bare cell keeps its own left padding. Both
            // add mediumSpacing on the right, e.g. a right padding of 4 with mediumSpacing 8
            // becomes 12.
            for (int c = 0; c < row.getChildCount(); c++) {
                int paddingTop;
                int paddingRight;
                if (row.getChildAt(c) instanceof LinearLayout) {
                    for (int k = 0; k < ((LinearLayout) row.getChildAt(c)).getChildCount(); k++) {
                        child = ((LinearLayout) row.getChildAt(c)).getChildAt(k);
                        paddingTop = row.getChildAt(c).getPaddingTop();
                        paddingRight = UiDrawables.mediumSpacing + row.getChildAt(c).getPaddingRight();
                        child.setPadding(0, paddingTop, paddingRight, row.getChildAt(c).getPaddingBottom());
                    }
                } else {
                    child = row.getChildAt(c);
                    int paddingLeft = row.getChildAt(c).getPaddingLeft();
                    paddingTop = row.getChildAt(c).getPaddingTop();
                    child.setPadding(paddingLeft, paddingTop, UiDrawables.mediumSpacing + row.getChildAt(c).getPaddingRight(), row.getChildAt(c).getPaddingBottom());
                }
            }
            row.setInlineId(this.inlineId);
            // Detaching first is required because adding a child view that already has a parent
            // throws.
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            row.setVisibility(View.GONE);
            // Row i lands at position + i, so the rows keep their list order starting at the
            // insertion position.
            this.table.addView(row, this.position + i);
            row.startAnimation(new ResizeAnimation(row));
            // A row is recorded only if it is visible after its animation starts, and never twice.
            if (row.getVisibility() == View.VISIBLE) {
                if (!this.navigator.views.contains(row)) {
                    this.navigator.views.add(row);
                }
            }
            i++;
        }
    }
}
