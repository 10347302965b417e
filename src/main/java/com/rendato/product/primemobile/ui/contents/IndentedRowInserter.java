/*
 * Inserts a page's view into a table at a given position, wrapped in a new row that carries an
 * inline id and is indented by it.
 */
package com.rendato.product.primemobile.ui.contents;

import android.view.View;
import android.widget.TableRow;

import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.container.ATable;

class IndentedRowInserter implements Runnable {
    final int inlineId;
    final ContentNavigator navigator;
    final ContentPage page;
    final int position;
    final ATable table;
    final View contentView;

    IndentedRowInserter(ContentNavigator contentNavigator, View view, int inlineId, ContentPage contentPage, ATable table, int position) {
        this.navigator = contentNavigator;
        this.contentView = view;
        this.inlineId = inlineId;
        this.page = contentPage;
        this.table = table;
        this.position = position;
    }

    @Override
    public void run() {
        ATableRow aTableRow = new ATableRow(this.contentView.getContext());
        aTableRow.setInlineId(this.inlineId);
        // Indent the page view according to the row's nesting level.
        this.page.view.setPadding(aTableRow.getInlineId() * UiDrawables.mediumSpacing, 0, 0, 0);
        // With inline id 2 the left padding is 2 × mediumSpacing; the other padding sides are
        // reset to 0, and the page view fills the row's width.
        aTableRow.addView(this.page.view, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        // The page view must have no parent by now, since adding a child view that already has a
        // parent throws.
        this.table.addView(aTableRow, this.position);
    }
}
