package com.rendato.product.primemobile.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.NamedOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickListDialogTest {

    /** The picker: a search narrows the list, and the option clicked is the one selected. */
    @Test
    public void searchedOptionIsPicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickListDialog dialog = new PickListDialog(activity, new NamedOption[]{
                new NamedOption("AMS", "Amsterdam", null), new NamedOption("BER", "Berlin", null), new NamedOption("BRN", "Bern", null)});
        dialog.show();
        ShadowLooper.idleMainLooper();
        dialog.searchBox.setText("Ber");
        ListView list = (ListView) dialog.findViewById(R.id.list_box);
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("BRN", dialog.getSelectedItem().getKey());
        assertFalse(dialog.isShowing());
    }
}
