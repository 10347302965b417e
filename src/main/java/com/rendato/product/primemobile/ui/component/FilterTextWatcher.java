/*
 * Text watcher for the pick list dialog's search box that sends each text change to the list
 * adapter's filter, so the shown options narrow as the user types.
 */
package com.rendato.product.primemobile.ui.component;

import android.text.Editable;
import android.text.TextWatcher;

class FilterTextWatcher implements TextWatcher {
    final PickListDialog dialog;

    FilterTextWatcher(PickListDialog aPickListDialog) {
        this.dialog = aPickListDialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter gets the whole current text each time; the other two callbacks are left
        // empty.
        this.dialog.adapter.getFilter().filter(s);
    }
}
