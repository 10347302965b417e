/*
 * Shows the config's pages in an AViewPager filled by a PageAdapter, which gets this activity
 * twice, the support fragment manager, the pages array and the references extra. Logout and exit
 * are options menu items handled by ViewPagerLogoutListener and ViewPagerExitMenuListener, each
 * given this activity.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.AViewPager;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;

import org.json.custom.JSONObject;

/**
 * Swipeable host of pages: one {@link ContentFragment} per page of the configuration handed in,
 * with logout and exit in its options menu.
 */
public class ViewPagerNavigation extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AViewPager pager = new AViewPager(this, null);
        // The pager needs a view id so the fragment manager can attach its page fragments to it.
        pager.setId(R.id.viewPager);
        setContentView(pager);
        // A missing config extra throws inside the try below and goes to Utils.handleException,
        // leaving the pager without an adapter.
        JSONObject config = (JSONObject) getIntent().getSerializableExtra(Contact.xorDecode(""));
        JSONObject references = (JSONObject) getIntent().getSerializableExtra(CrashlyticsHandler.unscramble(""));
        try {
            pager.setAdapter(new PageAdapter(this, this, getSupportFragmentManager(),
                    config.getJSONArray(AlertException.decodeString("")), references));
        } catch (Exception e) {
            Utils.handleException(this, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.logout).setOnMenuItemClickListener(new ViewPagerLogoutListener(this));
        menu.add(R.string.exit).setOnMenuItemClickListener(new ViewPagerExitMenuListener(this));
        return super.onCreateOptionsMenu(menu);
    }
}
