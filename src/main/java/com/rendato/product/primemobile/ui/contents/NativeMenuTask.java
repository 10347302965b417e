/*
 * Resolves a native menu named in the page configuration and runs its action with the owner's
 * context. The page's extras go with it, with the whole page config added under a decoded key. A
 * missing name key makes getString throw JSONException, and an unknown name throws an Exception
 * whose message ends with that name.
 */
package com.rendato.product.primemobile.ui.contents;

import com.rendato.product.primemobile.common.ControlFactory;
import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.support.LocaleKeys;
import com.rendato.product.primemobile.ui.spi.NavigationAction;

import org.json.custom.JSONObject;

class NativeMenuTask implements ControlFactory {
  final ContentPage page;
  final ContentNavigator owner;
  NativeMenuTask(ContentNavigator owner, ContentPage page) {
    this.owner = owner;
    this.page = page;
  }

  @Override
  public Object create() throws Exception {
    // When page.extras is set, that same object is used, so the put below writes the config into
    // it.
    JSONObject extras = this.page.extras != null  ? this.page.extras : new JSONObject();

    extras.put(NamedOption.decode(""), this.page.config);
    
    final String menuName = this.page.config.getString(LocaleKeys.decode(""));
    
    NavigationAction action = Utils.getNativeMenu(menuName);

    if(action == null){
      throw new Exception(NamedOption.decode("")+menuName);
    }

    return action.perform(this.owner.container.getContext(), extras);
  }
}
