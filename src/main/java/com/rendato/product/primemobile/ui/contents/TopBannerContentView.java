package com.rendato.product.primemobile.ui.contents;

import android.app.Activity;
import android.content.Context;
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
        if (contentPage.bannerImage != null) {
            imageView.setVisibility(0);
            imageView.setImageBitmap(contentPage.bannerImage);
        } else {
            imageView.setVisibility(8);
        }
        TextView textView = (TextView) ((Activity) this.container.getContext()).findViewById(R.id.topBannerTextRight);
        if (contentPage.title == null || contentPage.title.length() <= 0) {
            textView.setVisibility(8);
            return;
        }
        textView.setText(contentPage.title);
        textView.setVisibility(0);
    }

    @Override
    protected void buildDefaultContent(ContentPage contentPage, String str) throws Exception {
        super.buildDefaultContent(contentPage, str);
        ViewGroup viewGroup = (ViewGroup) contentPage.view;
        viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
    }

    @Override
    protected void buildListContent(ContentPage contentPage, String str) throws Exception {
        super.buildListContent(contentPage, str);
        ViewGroup viewGroup = (ViewGroup) contentPage.view;
        viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
    }

    @Override
    protected void pushFrame(JSONObject jSONObject, JSONObject jSONObject2) throws Exception {
        if (jSONObject != null) {
            super.pushFrame(jSONObject, jSONObject2);
        }
    }

    public TopBannerContentView(ViewAnimator viewAnimator, JSONObject jSONObject, JSONObject jSONObject2) throws Exception {
        super(viewAnimator, jSONObject, jSONObject2, true);
    }

    public TopBannerContentView(Context context, String str, JSONObject jSONObject, boolean z) throws Exception {
        super(ContentNavigator.createAnimator(context), str, jSONObject, z);
    }
}
