package com.rendato.product.primemobile.ui.contents;

import android.webkit.WebView;

class WebViewDataLoader implements Runnable {
    final ContentNavigator navigator;
    final String baseUrl;
    final String html;
    final WebView webView;

    WebViewDataLoader(ContentNavigator contentNavigator, WebView webView, String str, String str2) {
        this.navigator = contentNavigator;
        this.webView = webView;
        this.baseUrl = str;
        this.html = str2;
    }

    @Override
    public void run() {
        this.webView.loadDataWithBaseURL(this.baseUrl, this.html, ContentPage.decrypt(""), null, this.baseUrl);
    }
}
