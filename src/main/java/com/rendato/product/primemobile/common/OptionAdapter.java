/*
 * Feeds an array of NamedOption values to a list or drop-down through ArrayAdapter, which writes
 * each item's toString into a TextView of the given resource.
 */
package com.rendato.product.primemobile.common;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the options of a drop-down field by their labels.
 */
public class OptionAdapter extends ArrayAdapter<NamedOption> {

    /**
     * @param owner the context of the form that shows the list
     */
    public OptionAdapter(Context context, int resource, NamedOption[] options, Context owner) {
        // ArrayAdapter wraps the array as a fixed-size list, so add or remove on this adapter
        // throws.
        super(context, resource, options);
    }
}
