package com.rendato.product.primemobile.ui.contents;

import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

import org.json.custom.JSONObject;

/**
 * Host class for the contents controls
 */
abstract public class ContentHost {
  /**
   * Gets the history as a stack.
   * @return the history
   */
  abstract public Stack<ContentPage> getHistory();
  /**
   * Gets the Contents container view.
   * @return the container view
   */
  abstract public ViewGroup getContainer();
  /**
   * Indicates whether the content is rendered as a banner.
   * @return true if yes, false otherwise
   */
  abstract public boolean isBanner();
  /**
   * Refreshes the contents history.
   * @throws Exception can throw an exception 
   */
  abstract public void refresh() throws Exception;
  /**
   * Navigates to content.
   * @param view the content view
   * @param config the configuration
   * @param options the options
   * @throws Exception can throw an exception
   */
  abstract public void performAction(View view, JSONObject config, JSONObject options) throws Exception;
  /**
   * Sets the next and previous buttons enabled.
   * @param previous the previous button's enabled state
   * @param next the next button's enabled state
   */
  abstract public void setButtonsEnabled(boolean previous, boolean next);
  
  abstract public boolean canGoBack();
  abstract public void clearContent();
  
  /**
   * Decodes an obfuscated string.
   */
  public static String decrypt(Object target) {
    final int I=65, II=26;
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
