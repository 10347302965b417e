package com.rendato.product.primemobile.ui.view.navigation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;

import java.util.Enumeration;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * ViewPager adapter that turns each JSON page into a ContentFragment. It builds each fragment the
 * first time its position is asked for and caches it in an array the size of the page list. Page
 * parameters are resolved against referenceData before the fragment is built, and titles are
 * looked up through Local.
 */
public class PageAdapter extends FragmentPagerAdapter {
    JSONArray pages;
    Fragment[] fragments;
    Context context;
    JSONObject referenceData;

    public PageAdapter(final ViewPagerNavigation navigation, Context context, FragmentManager fm, JSONArray pages, JSONObject referenceData) {
        super(fm);
        this.pages = pages;
        this.referenceData = referenceData;
        this.context = context;
        // The cache is sized once, so positions stay valid only while the page array keeps this
        // length.
        fragments = new Fragment[pages.length()];
    }

    @Override
    public Fragment getItem(int position) {
        // After a fragment is built, later calls return the cached one without reading the JSON
        // again.
        if (fragments[position] == null) {
            try {

                JSONObject pageContent = pages.getJSONObject(position);

                JSONObject params;
                params = pageContent.optJSONObject(AlertException.decodeString(""));
                if (params != null) {
                    // Each parameter value is used as a lookup into referenceData, and the result
                    // replaces the value under the same key in params.
                    Enumeration it = params.keys();
                    while (it.hasMoreElements()) {
                        String key = (String) it.nextElement();
                        String value = params.optString(key);
                        Object object = Utils.getReferenceObject(referenceData, value);
                        params.put(key, object);
                    }
                }
                String pageType = pageContent.getString(ReciterHandler.decodeString(""));
                // The page-type string and the resolved params are passed to ContentFragment,
                // whose constructor builds the navigator.
                fragments[position] = new ContentFragment(context, pageType, params);
            } catch (Exception e) {

                // On failure the slot stays null, so the next call for this position tries again.
                return null;
            }
        }
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            JSONObject pageConfig = pages.getJSONObject(position);
            String title = pageConfig.getString(AlertException.decodeString(""));
            // The configured title is used as a key for Local; any failure returns a fallback
            // string instead.
            return Local.getString(title);
        } catch (Exception e) {
            return ReciterHandler.decodeString("");
        }
    }

    @Override
    public int getCount() {
        // The count follows the live page array, while the cache keeps the length it had at
        // construction.
        return pages.length();
    }

}
