/*
 * Text span that, on tap, hands its JSON action to the active ContentNavigator together with the
 * extras of the page at the top of the navigator history, and draws its text in the color given by
 * a TextStyle.
 */
package com.rendato.product.primemobile.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rendato.product.primemobile.common.NamedOption;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.contents.ContentPage;

import org.json.custom.JSONObject;

final class ClickableLinkSpan extends ClickableSpan {

    final JSONObject data;
    final TextStyle colorProvider;

    @Override
    public void onClick(View widget) {
        try {
            // Any exception here, including a NullPointerException from a null navigator or page,
            // is caught and only logged, so a tap can do nothing visible.
            ContentPage current = ContentNavigator.activeNavigator.getHistory().peek();
            ContentNavigator.activeNavigator.performAction(widget, data, current.extras);
        } catch (Exception e) {
            Utils.logInfo(NamedOption.unscramble(""), e.getMessage());
        }
    }

    ClickableLinkSpan(JSONObject data, TextStyle colorProvider) {
        this.data = data;
        this.colorProvider = colorProvider;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        super.updateDrawState(drawState);
        drawState.setColor(colorProvider.getTextColor());
    }
}
