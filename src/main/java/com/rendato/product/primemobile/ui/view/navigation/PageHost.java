package com.rendato.product.primemobile.ui.view.navigation;

import android.view.View;

import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.view.listener.PageListener;

// Implemented by classes that host pages
public interface PageHost {
    // get contenthost for the given view
    ContentHost getContents(View item);

    // add listener for listen to page changing
    void addListener(PageListener listener);

    // remove listener
    void removeListener(PageListener listener);

}
