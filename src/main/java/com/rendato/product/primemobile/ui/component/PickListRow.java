/*
 * A TableRow that holds a reference to the APickList it belongs to.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.widget.TableRow;

/**
 * The row of a pick list: its value and the arrow that opens the list.
 */
class PickListRow extends TableRow {
    final APickList list;

    PickListRow(APickList list, Context context) {
        super(context);
        this.list = list;
    }
}
