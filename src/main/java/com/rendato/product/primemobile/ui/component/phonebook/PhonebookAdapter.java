/*
 * Feeds a list of Contact objects to a list widget, one row per contact, with the position used as
 * the id. getView reuses a recycled row when one is given and otherwise inflates phonebook_row. It
 * then fills the name and one contact line.
 */
package com.rendato.product.primemobile.ui.component.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendato.product.primemobile.R;

import java.util.List;

public class PhonebookAdapter extends BaseAdapter {

    /**
     * The list is kept by reference. Changes to it appear once the owner calls
     * notifyDataSetChanged.
     */
    private List<Contact> contacts;
    private Context context;

    public PhonebookAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Contact contact = contacts.get(position);

        if(v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.phonebook_row, null);
        }

        TextView tvName = (TextView)v.findViewById(R.id.tvName);
        tvName.setText(contact.getName());

        TextView tvContact = (TextView)v.findViewById(R.id.tvContact);
        // Phone takes priority over email. With neither, the text is cleared so a recycled row
        // does not show the previous contact's value.
        if(contact.getPhone() != null) {
            tvContact.setText(contact.getPhone());
        } else {
            if(contact.getEmail() != null) {
                tvContact.setText(contact.getEmail());
            } else {
                tvContact.setText(null);
            }
        }

        return v;
    }

}
