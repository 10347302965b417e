/*
 * Runnable that builds the APickList's PickListDialog from the given items and copies the title as
 * it stands when it runs; list.dialog stays null until then.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;

import com.rendato.product.primemobile.common.NamedOption;

class PickListLoader implements Runnable {

    final Context context;

    final NamedOption[] items;

    final APickList list;

    PickListLoader (APickList list, Context context, NamedOption[] items) {
        this.list = list;
        this.context = context;
        this.items = items;
    }

    @Override
    public void run() {
        list.dialog = new PickListDialog(context, items);
        list.dialog.setTitle(list.title);
    }
}
