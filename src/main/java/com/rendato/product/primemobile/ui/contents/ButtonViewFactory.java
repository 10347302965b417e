/*
 * Builds one Button per menu option, styling it from the shared theme and nested font and choosing
 * its background by the option's position in the list. The alignment can be overridden by a value
 * in a theme section. The first option starts pressed, focusable and selected. The background
 * selector index is 0 for a lone option, 1 for the first of several, 3 for middle ones and 2 for
 * the last.
 */
package com.rendato.product.primemobile.ui.contents;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rendato.product.mobile.utils.SessionState;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.ui.contents.type.ViewBuilder;
import com.rendato.product.primemobile.ui.contents.type.carousel.Rotator;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

/**
 * Option Button View
 */
public class ButtonViewFactory implements ViewBuilder {
  @Override
  public View createView(ViewGroup parent, JSONObject config, JSONObject menuOption, int optionNumber,
                         int optionCount) throws JSONException {
    JSONObject theme = null;
    
    // The theme section is read only when its key is present; otherwise theme stays null and the
    // alignment block below is skipped.
    if(ThemeStyles.themeJson.has(SessionState.decodeXorString(""))){
      theme = ThemeStyles.themeJson.optJSONObject(Rotator.decode(""));
      
      // A deeper section replaces theme when present, so the alignment value is read from the
      // innermost section found.
      if(theme.has(SessionState.decodeXorString(""))){
        theme = theme.optJSONObject(Rotator.decode(""));
      }
    }
    
    Button optionButton = new Button(parent.getContext());
    // The view id is the option's index in the list.
    optionButton.setId(optionNumber);
    optionButton.setPressed(false);
    optionButton.setFocusable(false);
    optionButton.setSelected(false);

    TextStyle style = ThemeStyles.getNestedFont(parent.getContext());

    // getString throws JSONException when the caption key is absent from config; the value is
    // passed through Local.getString before display.
    optionButton.setText(Local.getString(config.getString(SessionState.decodeXorString(""))));
    optionButton.setGravity(Gravity.CENTER);

    if(theme != null){
      // When the theme has no alignment value, target takes the decoded default; a value matching
      // no branch keeps the CENTER gravity set above.
      String target = theme.optString(Rotator.decode(""), SessionState.decodeXorString(""));

      if(Rotator.decode("").equals(target)){
        optionButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
      } else if(SessionState.decodeXorString("").equals(target)) {
        optionButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
      } else if(Rotator.decode("").equals(target)) {
        optionButton.setGravity(Gravity.CENTER);
      }
    }
    
    optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCaptionSize());
    // The text color switches between the style's text and background colors by state, so the
    // caption stays readable when the button is pressed or selected.
    optionButton.setTextColor(UiDrawables.createColorStateList(style.getTextColor(), style.getBackgroundColor()));
    optionButton.setTypeface(style.getTypeface());

    // Only the first option starts highlighted; every other button keeps the unpressed state set
    // above.
    if (optionNumber == 0) {
      optionButton.setPressed(true);
      optionButton.setFocusable(true);
      optionButton.setSelected(true);
    }

    // Example with optionCount 3: option 0 gets index 1, option 1 (1 < 2) gets 3, option 2 gets 2;
    // with optionCount 1, option 0 gets 0. An optionNumber at or past optionCount matches no
    // branch and keeps the default background.
    if (optionNumber == 0 && optionCount == 1) {
      optionButton.setBackgroundDrawable(ThemeStyles.getSelectorBackground(parent.getContext(), config, 0)); // top
      // and
      // bottom
    } else if (optionNumber == 0 && optionCount > 1) {
      optionButton.setBackgroundDrawable(ThemeStyles.getSelectorBackground(parent.getContext(), config, 1)); // top
      // only
    } else if (optionNumber > 0 && optionNumber < optionCount - 1) {
      optionButton.setBackgroundDrawable(ThemeStyles.getSelectorBackground(parent.getContext(), config, 3)); // middle
    } else if (optionNumber > 0 && optionNumber == optionCount - 1) {
      optionButton.setBackgroundDrawable(ThemeStyles.getSelectorBackground(parent.getContext(), config, 2)); // bottom
      // only
    }

    return optionButton;
  }
}
