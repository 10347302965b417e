package com.rendato.product.primemobile.ui.view.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import com.rendato.product.primemobile.common.utils.SecurityToolProxy;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.DeviceInfo;
import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.contents.TopBannerContentView;
import com.rendato.product.primemobile.ui.contents.ContentPage;
import com.rendato.product.primemobile.ui.view.listener.PageListener;

import java.util.Stack;

/**
 * Fragment that hosts a page stack inside a view animator
 **/
public class PageFragment extends Fragment implements PageHost
{
    //  pagestack stores not only current page information but also previous pages info
    private TopBannerContentView pageStack;
    //  viewanimator used to animate page transition
    private ViewAnimator animator;

    /**
     * Return the page stack of this fragment
     **/
    @Override
    public ContentHost getContents(View view) {
        return pageStack;
    }

    /**
     * Return the view animator that holds the pages
     **/
    public ViewGroup getContainer() {
        return animator;
    }

    /**
     * Fragment API to create view for this fragment
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // create viewanimator
        animator = ContentNavigator.createAnimator(getActivity());
        try {
            if (savedInstanceState != null) {
                //  page restore from previous state, restore contents pagestack
                pageStack =(TopBannerContentView) savedInstanceState.getSerializable(DeviceInfo.decodeString(""));
                pageStack.setContainer(animator);
            } else {
                pageStack = new TopBannerContentView(animator, null, null);
            }
        } catch (Exception e) {

        }
        // return view
        return animator;
    }

    /**
     * Refresh all pages in pagestack
     **/
    public void refreshPages() {
        try {
            Stack<ContentPage> history = pageStack.getHistory();
            for (int i = 0; i < history.size(); i++) {  // clear page
                ContentPage page = history.get(i);
                page.clear();
            }
            // refresh current paging information
            pageStack.refresh();
        } catch (Exception e) {
            Utils.handleException(getActivity(), e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SecurityToolProxy.decodeString(""), pageStack);
    }

    @Override
    public void addListener(PageListener listener) {
    }

    @Override
    public void removeListener(PageListener listener) {
    }
}
