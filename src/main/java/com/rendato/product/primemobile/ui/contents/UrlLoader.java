/*
 * Loads the given URL into the given WebView when run, so the load can be posted to run later, for
 * instance on the UI thread.
 */
package com.rendato.product.primemobile.ui.contents;

import android.webkit.WebView;

class UrlLoader implements Runnable {
  final WebView webView;
  final String url;
  final ContentNavigator owner;
  UrlLoader(ContentNavigator owner, WebView webView, String url) {
    this.owner = owner;
    this.webView = webView;
    this.url = url;
  }
  @Override
  public void run() {
    this.webView.loadUrl(this.url);
    
  }
}
