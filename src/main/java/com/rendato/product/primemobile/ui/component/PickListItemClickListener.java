/*
 * Item click handler for PickListDialog. It records the tapped position as the selection, checks
 * the row, marks the close as a pick rather than a back press, dismisses the dialog and clears the
 * search box.
 */
package com.rendato.product.primemobile.ui.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.dynatrace.android.callback.Callback;

class PickListItemClickListener implements AdapterView.OnItemClickListener {
    final PickListDialog dialog;

    PickListItemClickListener(PickListDialog aPickListDialog) {
        this.dialog = aPickListDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View aView, int anIndex, long rowId) {
        Callback.onItemClick_ENTER(aView, anIndex);
        try {
            this.dialog.selectedIndex = anIndex;
            ((CheckedTextView) aView).setChecked(true);
            this.dialog.backPressed = false;
            this.dialog.dismiss();
            // The search is cleared after dismissing, so the filter is reset for the next time the
            // dialog opens.
            this.dialog.searchBox.setText("");
        } finally {
            Callback.onItemClick_EXIT();
        }
    }
}
