/*
 * Handles clicks on tab buttons: it clears every tab's selection, then builds fresh content for
 * the tab whose view id matches the clicked button and shows it in place of the previous tab
 * content. The container holds one fixed first child plus at most one content child. The static
 * ContentNavigator.activeContent is reset, replaced and refreshed asynchronously on each switch.
 */
package com.rendato.product.primemobile.ui.contents;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rendato.product.mobile.utils.InstalledAppScanner;
import com.rendato.product.primemobile.common.ComponentFactory;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;

import java.util.List;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

class TabClickListener implements View.OnClickListener {
  final ContentNavigator owner;
  final JSONArray tabs;
  final List tabViews;
  final LinearLayout container;

  TabClickListener(ContentNavigator owner, JSONArray tabs, List tabViews, LinearLayout container) {
    this.owner = owner;
    this.tabs = tabs;
    this.tabViews = tabViews;
    this.container = container;
  }

  public void onClick(final View v) {
    try {

      for (int i = 0; i < this.tabs.length(); i++) {
        // Reset selection
        ((View) this.tabViews.get(i)).setSelected(false);

        final JSONObject tab = this.tabs.getJSONObject(i);

        // tabs and tabViews are read by the same index, so tabViews needs at least tabs.length()
        // entries, and each tab view needs a distinct id for the match to pick one tab.
        if (((Button) v).getId() == ((View) this.tabViews.get(i)).getId()) {
          // Remove the previously shown tab content
          if (this.container.getChildCount() == 2) {
            // Removing only the last child keeps the first child in place; a container with any
            // other child count is left as it is.
            this.container.removeViewAt(this.container.getChildCount() - 1);
          }

          LinearLayout data = new LinearLayout(this.owner.container.getContext());
          data.setOrientation(LinearLayout.VERTICAL);
          data.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

          // The current active content is reset before the static reference is replaced by the new
          // view.
          ContentNavigator.activeContent.resetContainer(data.getContext());
          ContentNavigator.activeContent = new SimpleContentView(this.owner.container.getContext(), tab.optString(InstalledAppScanner.xorDecode("")), tab.optJSONObject(ComponentFactory.decodeString("")), this.owner.isLoggedIn());

          // On tablets, the SimpleContentView just created is replaced by a TopBannerContentView
          // built from the same source, options and login state.
          if(UiDrawables.isTablet()){
            ContentNavigator.activeContent = new TopBannerContentView(this.owner.container.getContext(), tab.optString(InstalledAppScanner.xorDecode("")), tab.optJSONObject(ComponentFactory.decodeString("")), this.owner.isLoggedIn());          
          }

          // The refresh runs asynchronously, so the new container can be added to the layout
          // before its content has loaded.
          Utils.invokeAsync(v.getContext(), new RefreshTask(this, v), false);
          
          ((View) this.tabViews.get(i)).setSelected(true);
          data.addView(ContentNavigator.activeContent.getContainer());
          this.container.addView(data);
        }
      }
    } catch (Exception e) {
      // Any failure, such as a JSON error or a failed content build, goes to
      // Utils.handleException; tabs handled before the failure keep their new selection state.
      Utils.handleException(v.getContext(), e);
    }

  }
}
