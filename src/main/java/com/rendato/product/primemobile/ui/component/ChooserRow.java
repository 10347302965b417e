/*
 * A TableRow that holds a reference to the AImageChooserView it belongs to.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.widget.TableRow;

/**
 * The row of a chooser: its input and the button that opens the phone book.
 */
class ChooserRow extends TableRow {
    final AImageChooserView chooser;

    ChooserRow(AImageChooserView chooser, Context context) {
        super(context);
        this.chooser = chooser;
    }
}
