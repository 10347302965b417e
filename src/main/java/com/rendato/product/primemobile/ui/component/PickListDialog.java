/*
 * Searchable single-choice dialog over an array of NamedOption items. The constructor connects a
 * list view to an array adapter. The search watcher is added when the dialog attaches to its
 * window and removed when it detaches, so filtering happens only while the dialog is shown. The
 * selection is stored as an adapter index, set by PickListItemClickListener or selectItemByName
 * and read by getSelectedItem. backPressed records whether the dialog closed through back rather
 * than a pick.
 */
package com.rendato.product.primemobile.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.NamedOption;

public class PickListDialog extends Dialog {
    boolean backPressed;
    EditText searchBox = null;
    ArrayAdapter<NamedOption> adapter = null;
    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    int selectedIndex = -1;
    private TextWatcher searchWatcher = new FilterTextWatcher(this);
    private ListView listView;

    public void setSelectedIndex(int anIndex) {
        this.selectedIndex = anIndex;
    }

    public PickListDialog(Context context, NamedOption[] items) {
        super(context);
        setContentView(R.layout.pick_list_dlg);
        this.searchBox = (EditText) findViewById(R.id.search_box);
        this.listView = (ListView) findViewById(R.id.list_box);
        // The adapter is kept in a field because the filter watcher and the selection lookups all
        // go through it.
        this.listView.setAdapter(this.adapter = new ArrayAdapter(getContext(), R.layout.multiline_spinner_dlg_item, items));
        this.listView.setOnItemClickListener(new PickListItemClickListener(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.searchBox.removeTextChangedListener(this.searchWatcher);
    }

    public NamedOption getSelectedItem() {
        if (this.selectedIndex == -1) {
            return null;
        }
        // The index is resolved through the adapter, so after filtering it points at the item at
        // that position in the filtered list.
        return this.adapter.getItem(this.selectedIndex);
    }

    public boolean wasBackPressed() {
        return this.backPressed;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.searchBox.addTextChangedListener(this.searchWatcher);
    }

    @Override
    public void onBackPressed() {
        this.backPressed = true;
        super.onBackPressed();
        // Clearing the search text resets the filter, so the full list shows the next time the
        // dialog opens.
        this.searchBox.setText("");
    }

    public void selectItemByName(String aName) {
        for (int i = 0; i < this.adapter.getCount(); i++) {
            // Items are matched by key, not by their displayed text; if no key matches, the
            // current selection is left unchanged.
            if (this.adapter.getItem(i).getKey().equals(aName)) {
                this.selectedIndex = i;
                // setItemChecked marks the row in the list's choice mode, and setSelection scrolls
                // it into view.
                this.listView.setItemChecked(i, true);
                this.listView.setSelection(i);
                return;
            }
        }
    }
}
