/*
 * Runnable that loads an HTML string into a WebView with loadDataWithBaseURL, using the stored URL
 * as both the base and the history URL; the MIME type comes from ContentPage.decrypt and the
 * encoding is left null.
 */
package com.rendato.product.primemobile.ui.contents;

import android.webkit.WebView;

class WebViewDataLoader implements Runnable {
    final ContentNavigator navigator;
    final String baseUrl;
    final String html;
    final WebView webView;

    WebViewDataLoader(ContentNavigator contentNavigator, WebView webView, String baseUrl, String html) {
        this.navigator = contentNavigator;
        this.webView = webView;
        this.baseUrl = baseUrl;
        this.html = html;
    }

    @Override
    public void run() {
        this.webView.loadDataWithBaseURL(this.baseUrl, this.html, ContentPage.decrypt(""), null, this.baseUrl);
    }
}
