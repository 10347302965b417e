/*
 * Click listener that opens an APickList's dialog. It first syncs the dialog's selection with the
 * list's selected option, then installs a PickListDismissListener.
 */
package com.rendato.product.primemobile.ui.component;

import android.view.View;

import com.dynatrace.android.callback.Callback;

class PickListOpenListener implements View.OnClickListener {
    final APickList list;

    PickListOpenListener(APickList aPickList) {
        this.list = aPickList;
    }

    @Override
    public void onClick(View view) {
        Callback.onClick_ENTER(view);
        try {
            // The sync is skipped when the list has no selection, or when the dialog already
            // returns that same object (compared by reference).
            if (!(this.list.selected == null || this.list.dialog.getSelectedItem() == this.list.selected)) {
                this.list.dialog.selectItemByName(this.list.selected.getKey());
            }
            this.list.dialog.show();
            // A new dismiss listener is set on every open, replacing the earlier one.
            this.list.dialog.setOnDismissListener(new PickListDismissListener(this));
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
