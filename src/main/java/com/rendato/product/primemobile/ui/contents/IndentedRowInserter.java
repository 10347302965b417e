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

    IndentedRowInserter(ContentNavigator contentNavigator, View view, int i, ContentPage contentPage, ATable aTable, int i2) {
        this.navigator = contentNavigator;
        this.contentView = view;
        this.inlineId = i;
        this.page = contentPage;
        this.table = aTable;
        this.position = i2;
    }

    @Override
    public void run() {
        ATableRow aTableRow = new ATableRow(this.contentView.getContext());
        aTableRow.setInlineId(this.inlineId);
        // Indent the page view according to the row's nesting level.
        this.page.view.setPadding(aTableRow.getInlineId() * UiDrawables.mediumSpacing, 0, 0, 0);
        aTableRow.addView(this.page.view, new TableRow.LayoutParams(-1, -2));
        this.table.addView(aTableRow, this.position);
    }
}
