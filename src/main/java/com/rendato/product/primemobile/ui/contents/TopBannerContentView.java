/*
 * ContentNavigator variant that shows each page's banner image and title in a top banner of the
 * hosting activity and removes the left padding from default and list content. updateBanner looks
 * up the two banner views by id on every call, so the container's context must be an Activity
 * whose layout contains them. pushFrame is skipped when config is null. One constructor builds an
 * animator from a context and start page, and the other reuses a given animator and passes true.
 */
package com.rendato.product.primemobile.ui.contents;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.rendato.product.primemobile.R;

import org.json.custom.JSONObject;

public class TopBannerContentView extends ContentNavigator {
    @Override
    protected void updateBanner(ContentPage contentPage) {
        ImageView imageView = (ImageView) ((Activity) this.container.getContext()).findViewById(R.id.topBannerImageRight);
        // A missing image hides the image view rather than leaving the previous bitmap showing.
        if (contentPage.bannerImage != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(contentPage.bannerImage);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView textView = (TextView) ((Activity) this.container.getContext()).findViewById(R.id.topBannerTextRight);
        // A null or empty title hides the text view, and the early return leaves its old text in
        // place.
        if (contentPage.title == null || contentPage.title.length() <= 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(contentPage.title);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void buildDefaultContent(ContentPage contentPage, String data) throws Exception {
        super.buildDefaultContent(contentPage, data);
        // Left padding is zeroed after the base class has built the view and the other sides are
        // kept; the cast requires the page view to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) contentPage.view;
        viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
    }

    @Override
    protected void buildListContent(ContentPage contentPage, String data) throws Exception {
        super.buildListContent(contentPage, data);
        ViewGroup viewGroup = (ViewGroup) contentPage.view;
        viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
    }

    @Override
    protected void pushFrame(JSONObject config, JSONObject options) throws Exception {
        // A null config makes the call a no-op instead of reaching the base implementation.
        if (config != null) {
            super.pushFrame(config, options);
        }
    }

    public TopBannerContentView(ViewAnimator viewAnimator, JSONObject config, JSONObject options) throws Exception {
        super(viewAnimator, config, options, true);
    }

    public TopBannerContentView(Context context, String startPage, JSONObject options, boolean loggedIn) throws Exception {
        super(ContentNavigator.createAnimator(context), startPage, options, loggedIn);
    }
}
