package com.rendato.product.primemobile.ui.contents;

import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.CryptoHelper;

/**
 * Runnable instance for switching to the top of the Contents history job.
 */
class PageSwitcher implements Runnable {
  final ContentNavigator owner;
  PageSwitcher(ContentNavigator owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    try {
      ContentPage next = this.owner.history.pop();    // pop to last page
      owner.loadPageContent(next, CryptoHelper.decodeString(""));
      owner.container.removeAllViews();       // remove current view
      owner.container.addView(next.view);     // add the 'to' view
    } catch (Exception e) {
      Utils.handleException(this.owner.container.getContext(), e);
    }
  }
}
