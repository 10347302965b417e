/*
 * Checks two list widgets under Robolectric. The first is PickListDialog: text typed into its
 * search box filters its three options, and clicking a row of the filtered list both selects that
 * option and dismisses the dialog. The second is PhonebookAdapter, where a row view made for one
 * contact is passed back as the recycled view for another. That row must show only the second
 * contact's fields.
 */
package com.rendato.product.primemobile.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;
import com.rendato.product.primemobile.ui.component.phonebook.PhonebookAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickListDialogTest {

    /** The picker: a search narrows the list, and the option clicked is the one selected. */
    @Test
    public void searchedOptionIsPicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickListDialog dialog = new PickListDialog(activity, new NamedOption[]{
                new NamedOption("AMS", "Amsterdam", null), new NamedOption("BER", "Berlin", null), new NamedOption("BRN", "Bern", null)});
        dialog.show();
        // Lets the dialog finish showing before text is typed into it.
        ShadowLooper.idleMainLooper();
        dialog.searchBox.setText("Ber");
        ListView list = (ListView) dialog.findViewById(R.id.list_box);
        // The filter answers asynchronously. The loop therefore polls up to 100 times with 10 ms
        // sleeps, about one second in all, and idles the main looper each time so the filtered
        // results reach the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // "Ber" leaves two of the three options, Berlin and Bern.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 of the filtered list is Bern, so the selected key is "BRN".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("BRN", dialog.getSelectedItem().getKey());
        assertFalse(dialog.isShowing());
    }

    /** A recycled phone-book row shows the new contact's own details and nothing left from the one before. */
    @Test
    public void recycledPhonebookRowShowsOnlyItsOwnContact() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhonebookAdapter contacts = new PhonebookAdapter(activity, Arrays.asList(
                new Contact(null, "Ann", "5551234", null), new Contact(null, "Bob", null, null)));
        // Builds Ann's row first and passes it as the convertView for Bob, who has no number, so
        // the adapter has to overwrite or clear every field it reused.
        View row = contacts.getView(1, contacts.getView(0, null, null), null);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The number field is empty and does not keep Ann's "5551234".
        assertEquals("", ((TextView) row.findViewById(R.id.tvContact)).getText().toString());
    }
}
