/*
 * Click handler for a row of pill buttons. It turns the tapped button on and every other button
 * off, stores the tapped index on the view, and restyles each button by its position and new
 * state. Buttons are matched to the clicked view by id. Styles come from ThemeStyles, using the
 * listener's context and JSON config.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.view.View;

import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.dynatrace.android.callback.Callback;

import org.json.custom.JSONObject;

class PillButtonClickListener implements View.OnClickListener {
    final APillButtonView pillView;
    final Context context;
    final JSONObject config;

    PillButtonClickListener(APillButtonView aPillButtonView, Context context, JSONObject config) {
        this.pillView = aPillButtonView;
        this.context = context;
        this.config = config;
    }

    @Override
    public void onClick(View aButton) {
        Callback.onClick_ENTER(aButton);
        try {
            // Each button is reset to unpressed, unfocusable and unselected before the id check,
            // so only a button whose id matches the clicked view ends up selected.
            int i = 0;
            // The loop relies on buttonCount, not the size of the buttons list, to know how many
            // entries to visit.
            while (i < this.pillView.buttonCount) {
                boolean selected = false;
                this.pillView.buttons.get(i).setPressed(false);
                this.pillView.buttons.get(i).setFocusable(false);
                this.pillView.buttons.get(i).setSelected(false);
                // If no id matches, every button ends up deselected and selectedIndex keeps its
                // previous value.
                if (aButton.getId() == this.pillView.buttons.get(i).getId()) {
                    this.pillView.buttons.get(i).setPressed(true);
                    this.pillView.buttons.get(i).setFocusable(true);
                    this.pillView.buttons.get(i).setSelected(true);
                    this.pillView.selectedIndex = i;
                    selected = true;
                }
                // The style depends on the button's position: single, first, middle or last.
                if (i == 0 && this.pillView.buttonCount == 1) {
                    // For example, with three buttons index 0 takes the first style, 1 the middle
                    // style and 2 the last style; a lone button takes the single style.
                    ThemeStyles.applyButtonStyle(this.context, this.pillView.buttons.get(i), this.config, this.pillView.singleButtonStyle, selected);
                } else if (i == 0 && this.pillView.buttonCount > 1) {
                    ThemeStyles.applyButtonStyle(this.context, this.pillView.buttons.get(i), this.config, this.pillView.firstButtonStyle, selected);
                } else if (i > 0 && i < this.pillView.buttonCount - 1) {
                    ThemeStyles.applyButtonStyle(this.context, this.pillView.buttons.get(i), this.config, this.pillView.middleButtonStyle, selected);
                } else if (i > 0 && i == this.pillView.buttonCount - 1) {
                    ThemeStyles.applyButtonStyle(this.context, this.pillView.buttons.get(i), this.config, this.pillView.lastButtonStyle, selected);
                }
                i++;
            }
        } finally {
            Callback.onClick_EXIT();
        }
    }
}
