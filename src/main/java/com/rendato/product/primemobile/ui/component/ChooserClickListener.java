/*
 * Lets the user fill a chooser's input from the device contacts. A click reads every phone entry
 * into a list, shows the list in a dialog, and keeps the adapter in a field. When the user picks
 * an entry, the dialog calls back, and that entry's phone number is written into the chooser's
 * input. The view click must always come before the dialog click, because the adapter field is set
 * only by the view click.
 */
package com.rendato.product.primemobile.ui.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;
import com.rendato.product.primemobile.ui.component.phonebook.PhonebookAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the phone book; the phone number of the contact picked goes into the chooser's input.
 */
class ChooserClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final AImageChooserView chooser;
    private PhonebookAdapter adapter;

    ChooserClickListener(AImageChooserView chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View view) {
        List<Contact> contacts = new ArrayList<Contact>();
        try {
            // The query runs on the thread that delivers the click, and it asks only for the
            // display name and the number columns, in that order.
            Cursor cursor = view.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is the display name and column 1 the number; they go in as the
                // Contact's second and third arguments.
                contacts.add(new Contact(null, cursor.getString(0), cursor.getString(1), null));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // When the query fails, the error is reported and no dialog is shown; contacts read
            // before the failure are dropped.
            Utils.handleException(view.getContext(), e);
            return;
        }
        // With no contacts the dialog still opens, with an empty list.
        adapter = new PhonebookAdapter(view.getContext(), contacts);
        new AlertDialog.Builder(view.getContext()).setAdapter(adapter, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position that was clicked in the adapter, so it selects the same Contact
        // that the list showed.
        chooser.input.setText(adapter.getContact(which).getPhone());
    }
}
