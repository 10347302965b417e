/*
 * Switches the animator container to a page's view. It updates the banner, detaches the view from
 * any old parent, wraps it in a scroll view unless it is a WebView or DontScrollFrameLayout, adds
 * it as a new child, shows it and removes the previous child. The scroll wrapper reads this task's
 * page to restore its saved scroll offset, and create always returns null.
 */
package com.rendato.product.primemobile.ui.contents;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.rendato.product.primemobile.common.ControlFactory;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.container.DontScrollFrameLayout;

class ViewSwitchTask implements ControlFactory {
    final ContentNavigator navigator;
    final ContentPage page;

    ViewSwitchTask(ContentNavigator contentNavigator, ContentPage contentPage) {
        this.navigator = contentNavigator;
        this.page = contentPage;
    }

    @Override
    public Object create() throws Exception {
        // The cast requires the navigator's container to be a ViewAnimator.
        ViewAnimator viewAnimator = (ViewAnimator) this.navigator.container;
        this.navigator.updateBanner(this.page);
        // Web views and non-scrolling layouts handle their own scrolling.
        final boolean scrollable = ((this.page.view instanceof WebView) || (this.page.view instanceof DontScrollFrameLayout)) ? false : true;
        if (this.page.view.getParent() != null) {
            ((ViewGroup) this.page.view.getParent()).removeView(this.page.view);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (scrollable) {
            ScrollView scrollView = new ScrollRestoringScrollView(this, this.navigator.container.getContext());
            this.page.view.setPadding(0, 0, 0, UiDrawables.smallPadding);
            scrollView.addView(this.page.view);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            viewAnimator.addView(scrollView, layoutParams);
        } else {
            // The shift halves the bottom padding, e.g. smallPadding 10 gives 5, against the full
            // smallPadding for scrolled pages; left, top and right are reset to 0.
            this.page.view.setPadding(0, 0, 0, UiDrawables.smallPadding >> 1);
            viewAnimator.addView(this.page.view, layoutParams);
        }
        viewAnimator.showNext();
        // When more than one child exists after showNext, the first and oldest child is removed,
        // so the newly added view stays.
        if (viewAnimator.getChildCount() > 1) {
            viewAnimator.removeViewAt(0);
        }
        return null;
    }
}
