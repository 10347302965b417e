/*
 * Dismiss handler that writes the PickListDialog's selected item into the owning APickList and
 * shows its text; a null selection clears selected but keeps the old label.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.DialogInterface;

class PickListDismissListener implements DialogInterface.OnDismissListener {

    final PickListOpenListener owner;

    PickListDismissListener(PickListOpenListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // only update the display if the dialog was not left with back
        if (!owner.list.dialog.wasBackPressed()) {
            owner.list.selected = owner.list.dialog.getSelectedItem();
            if (owner.list.selected != null) {
                owner.list.valueView.setText(owner.list.selected.toString());
            }
        }
    }
}
