/*
 * Fragment that shows a BannerPage page stack inside a ViewAnimator. onCreateView makes the
 * animator, so loadContent must be called after it; loadContent builds the stack with
 * confirm-on-exit off and shows it. On re-creation the saved stack is restored and bound to the
 * new animator. refreshContent clears every page in the history and then refreshes the current
 * one.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.CryptoHelper;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.contents.ContentPage;
import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.contents.BannerPage;
import com.rendato.product.primemobile.ui.view.listener.PageListener;

import java.io.Serializable;
import java.util.Stack;

import org.json.custom.JSONObject;

// Fragment that shows a page stack loaded from a page configuration
public class PageContentFragment extends Fragment implements PageHost, Serializable
{

    /**
     * Holds the page history and the current page; it is stored in and restored from the saved
     * state.
     */
    private BannerPage pageState;

    /**
     * A new animator is made on each view creation, and the page stack is pointed at it.
     */
    private ViewAnimator animator;

    // clear all pages and reload the current one
    public void refreshContent() {
        try {
            Stack<ContentPage> pages = pageState.getHistory();
            // Each page in the history is cleared, from the bottom of the stack to the top, before
            // only the current page is refreshed.
            for (int i = 0; i < pages.size(); i++) {
                ContentPage page = pages.get(i);
                page.clear();
            }
            // refresh current page
            pageState.refresh();
        } catch (Exception e) {
            Utils.handleException(getActivity(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The old animator is dropped on re-creation, which is why a restored stack must be given
        // the new one.
        animator = ContentNavigator.createAnimator(getActivity());
        if (savedInstanceState != null) {
            // restore page state from the saved instance
            pageState = (BannerPage) savedInstanceState
                    .getSerializable(ContentRowFactory.decodeString(""));
            // Without this the restored stack would still point at a container from the old view.
            pageState.setContainer(animator);
        }

        return animator;
    }

    @Override
    public ContentHost getContents(View item) {
        // The view argument is ignored; the same page stack is returned for any view.
        return pageState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole page stack is saved as a Serializable so onCreateView can bring it back.
        outState.putSerializable(CryptoHelper.decodeString(""),
                pageState);
    }

    // read page contents
    public void loadContent(JSONObject pageConfig, JSONObject data) {
        try {
            // If the BannerPage constructor throws, pageState keeps its previous value and the
            // error goes to handleException.
            pageState = new BannerPage(animator, pageConfig, data);
            pageState.setConfirmOnExit(false);
            pageState.refresh();
        } catch (Exception e) {
            Utils.handleException(getActivity(), e);
        }
    }

    /**
     * Returns the animator from the last onCreateView, or null before the first call.
     */
    public ViewGroup getViewContainer() {
        return animator;
    }

    /**
     * Listener registration does nothing in this host.
     */
    @Override
    public void addListener(PageListener listener) {
    }

    @Override
    public void removeListener(PageListener listener) {
    }
}
