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

    RowAnimatingInserter(ContentNavigator contentNavigator, List list, int i, ATable aTable, int i2) {
        this.navigator = contentNavigator;
        this.rows = list;
        this.inlineId = i;
        this.table = aTable;
        this.position = i2;
    }

    @Override
    public void run() {
        int i = 0;
        View view;
        // Collapse the rows shown by the previous expansion.
        if (this.navigator.views.size() > 0) {
            for (int i2 = 0; i2 < this.navigator.views.size(); i2++) {
                view = this.navigator.views.get(i2);
                if (view.getVisibility() == 0) {
                    view.startAnimation(new ResizeAnimation(view));
                }
            }
            this.navigator.views.clear();
        }
        View child;
        while (i < this.rows.size()) {
            ATableRow row = (ATableRow) this.rows.get(i);
            for (int i3 = 0; i3 < row.getChildCount(); i3++) {
                int paddingTop;
                int paddingRight;
                if (row.getChildAt(i3) instanceof LinearLayout) {
                    for (int i4 = 0; i4 < ((LinearLayout) row.getChildAt(i3)).getChildCount(); i4++) {
                        child = ((LinearLayout) row.getChildAt(i3)).getChildAt(i4);
                        paddingTop = row.getChildAt(i3).getPaddingTop();
                        paddingRight = UiDrawables.mediumSpacing + row.getChildAt(i3).getPaddingRight();
                        child.setPadding(0, paddingTop, paddingRight, row.getChildAt(i3).getPaddingBottom());
                    }
                } else {
                    child = row.getChildAt(i3);
                    int paddingLeft = row.getChildAt(i3).getPaddingLeft();
                    paddingTop = row.getChildAt(i3).getPaddingTop();
                    child.setPadding(paddingLeft, paddingTop, UiDrawables.mediumSpacing + row.getChildAt(i3).getPaddingRight(), row.getChildAt(i3).getPaddingBottom());
                }
            }
            row.setInlineId(this.inlineId);
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            row.setVisibility(8);
            this.table.addView(row, this.position + i);
            row.startAnimation(new ResizeAnimation(row));
            if (row.getVisibility() == 0) {
                if (!this.navigator.views.contains(row)) {
                    this.navigator.views.add(row);
                }
            }
            i++;
        }
    }
}
