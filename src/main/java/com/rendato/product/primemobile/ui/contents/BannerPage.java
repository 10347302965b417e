package com.rendato.product.primemobile.ui.contents;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.rendato.product.primemobile.R;

import org.json.custom.JSONObject;

/**
 * Content navigator that shows the page title and image in the top banner.
 */
public class BannerPage extends ContentNavigator {
  @Override
  public boolean isBanner() {
    return true;
  }
  
  /**
   * Creates a content view from the specified view.
   * @param content the content
   * @param config the configuration
   * @param options the options 
   * @throws Exception can throw an exception
   */
  public BannerPage(ViewAnimator content, JSONObject config, JSONObject options) throws Exception{
    super(content, config, options, true);
  }
  
  /**
   * Creates a content view from the specified context.
   * @param context the context
   * @param source the source
   * @param options the options
   * @throws Exception can throw an exception
   */
  public BannerPage(Context context, String source, JSONObject options, boolean keepFocus) throws Exception{
    super(createAnimator(context), source, options, keepFocus);
  }
  
  @Override
  protected void updateBanner(ContentPage page) {
    // Update banner
    ImageView bannerImage = (ImageView) ((Activity)this.container.getContext()).findViewById(R.id.topBannerImageLeft);
    if(page.bannerImage != null){ 
      bannerImage.setVisibility(View.VISIBLE);
      bannerImage.setImageBitmap(page.bannerImage);
    } else {
      bannerImage.setVisibility(View.GONE);
    }

    TextView bannerText = (TextView)((Activity)this.container.getContext()).findViewById(R.id.topBannerTextLeft);
    if(page.title != null && page.title.length() > 0){
      bannerText.setText(page.title);
      bannerText.setVisibility(View.VISIBLE);
    } else {
      bannerText.setVisibility(View.GONE);
    }
  }
}
