/*
 * Runnable that makes a WebView load a stored location with loadUrl, so the load happens on
 * whichever thread runs it.
 */
package com.rendato.product.primemobile.ui.contents;

import android.webkit.WebView;

class WebViewUrlLoader implements Runnable {
    final ContentNavigator navigator;
    final String location;
    final WebView webView;

    WebViewUrlLoader(ContentNavigator contentNavigator, WebView webView, String location) {
        this.navigator = contentNavigator;
        this.webView = webView;
        this.location = location;
    }

    @Override
    public void run() {
        this.webView.loadUrl(this.location);
    }
}
