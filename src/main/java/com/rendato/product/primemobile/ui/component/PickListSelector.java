/*
 * Runnable that selects the dialog item named by text and shows it; list.dialog must exist when it
 * runs, and a null selection makes toString throw.
 */
package com.rendato.product.primemobile.ui.component;

import com.rendato.product.primemobile.common.NamedOption;

class PickListSelector implements Runnable {

    final APickList list;

    final String text;

    PickListSelector(APickList list, String text) {
        this.list = list;
        this.text = text;
    }

    @Override
    public void run() {
        list.dialog.selectItemByName(text);
        list.selected = list.dialog.getSelectedItem();
        list.valueView.setText(list.selected.toString());
    }

}
