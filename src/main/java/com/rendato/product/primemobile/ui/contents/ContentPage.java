package com.rendato.product.primemobile.ui.contents;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.bitmap.common.logger.LogDispatcher;
import com.rendato.product.primemobile.common.ModuleRegistry;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.spi.FormField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

/**
 * The implementation of a content page in the page stack.
 */
public class ContentPage implements Serializable {
  /**
   * The transient configuration of the page.
   */
  public transient JSONObject config;

  public JSONObject options;

  public JSONObject extras;
  /**
   * The content view.
   */
  public transient View view;

  public transient List<FormField> fields;
  
  public boolean cached = false;
  /**
   * Indicates whether the content view has been recycled.
   */
  public boolean recycled;
  /**
   * Indicates whether the content has been disposed.
   */
  public boolean disposed;

  /**
   * The content title.
   */
  public transient String title;

  public transient Bitmap thumbnail;

  /**
   * The banner bitmap image.
   */
  public transient Bitmap bannerImage;

  public int index;
  public boolean loading = false;

  /**
   * The content source, from which the configuration is drawn if not provided explicitly.
   */
  public String source;

  /**
   * Specifies whether the page content has been initialized. This is set by the 
   * init() method, which performs the following tasks:
   * - loads the configuration from the source
   * - loads the title and the banner
   */
  public transient boolean initialized = false;
  /**
   * The field hash map for mapping field ids to content fields.
   */
  public transient JSONObject fieldMap;
  
  public void addField(FormField field) throws JSONException {
    if(fieldMap == null){
      fieldMap = new JSONObject();
    }
    
    if(fields == null){
      fields = new ArrayList<FormField>(10);
    }
    
    FormField fld = (FormField) fieldMap.opt(field.getFieldId());
    if(fld != null){
      field.setValue(fld.getKey());
    }
    
    fieldMap.put(field.getFieldId(), field);
    fields.add(field);
  }

  /**
   * Creates a content page from the specified json source and options.
   *
   * @param context the context
   * @param source  the source
   * @throws Exception the exception thrown if an error occurs
   */
  public ContentPage(Context context, String source) throws Exception {
    this.source = source;
    init(context);
  }

  public void init(Context context) throws Exception {
    if (this.initialized)
      return;

    if (this.source != null) {
      if (this.source.endsWith(ModuleRegistry.decode(""))) {
        // Set up a component wrapping the source
        JSONObject child = new JSONObject();
        JSONObject imageComponent = new JSONObject();

        imageComponent.put(LogDispatcher.decode(""), this.source);
        imageComponent.put(ModuleRegistry.decode(""), LogDispatcher.decode(""));
        imageComponent.put(ModuleRegistry.decode(""), LogDispatcher.decode(""));

        child.put(ModuleRegistry.decode(""), this.source);
        child.put(LogDispatcher.decode(""), ModuleRegistry.decode(""));
        child.put(LogDispatcher.decode(""), imageComponent);

        this.config = child;

      } else {
        this.config = Utils.invokeModule(context, source);
      }
    }

    this.title = this.config.optString(ModuleRegistry.decode(""), null);
    if (this.title != null) {
      this.title = Local.getString(this.title);
    }

    this.loadBanner(context);

    this.initialized = true;
  }

  /**
   * Creates a content page from the specified json configuration and options.
   *
   * @param context the context
   * @param config  the configuration
   * @throws Exception the exception thrown if an error occurs
   */
  public ContentPage(Context context, JSONObject config) throws Exception {
    this.config = config;
    init(context);
  }

  private void loadBanner(Context context) {
    String src = this.config.optString(LogDispatcher.decode(""), null);
    String font = this.config.optString(ModuleRegistry.decode(""), null);

    // Load the banner image
    this.bannerImage = UiDrawables.loadImage(context, src, font, UiDrawables.largePadding, UiDrawables.largePadding);
  }

  /**
   * Clears this instance.
   */
  public void clear() {
    this.view = null;
    if (this.fields != null) {
      this.fields.clear();
    }
  }

  /**
   * Releases this instance.
   */
  public void release() {
    this.recycled = true;
    this.disposed = true;
  }
  
  /**
   * Decodes an obfuscated string.
   */
  public static String decrypt(Object target) {
    final int I=37, II=38;
    String field = (String) target;
    char[] chars = new char[field.length()];
    int i = chars.length-1;
    while (i >= 0) {
      chars[i] = (char) (field.charAt(i--) ^ II);
      if (i < 0) break;
      chars[i] = (char) (field.charAt(i--) ^ I);
    }
    return new String(chars);
  }
}
