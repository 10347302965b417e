/*
 * A ControlFactory whose create returns a new AWebView. The view is built with the context of the
 * navigator's container.
 */
package com.rendato.product.primemobile.ui.contents;

import com.rendato.product.primemobile.common.ControlFactory;
import com.rendato.product.primemobile.ui.component.AWebView;

/**
 * Creates the web view of a web page on the UI thread.
 */
class WebViewCreator implements ControlFactory {
    final ContentNavigator navigator;

    WebViewCreator(ContentNavigator contentNavigator) {
        this.navigator = contentNavigator;
    }

    @Override
    public Object create() {
        return new AWebView(this.navigator.container.getContext());
    }
}
