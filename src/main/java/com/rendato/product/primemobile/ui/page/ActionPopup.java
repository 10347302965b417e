/*
 * Builds a popup bar of text buttons from ActionItems. addButton tags each button with its item
 * and makes this object its click listener. onButtonClick shows the bar as a drop-down under an
 * anchor, and a click dismisses it, then reports the button's position and the item's id.
 * setActionListener must be called before any button can be clicked, since onClick calls the
 * listener without a null check.
 */
package com.rendato.product.primemobile.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendato.product.primemobile.common.TextStyle;

/**
 * Popup action bar shown under the view that opens it: one button per item; a picked item closes
 * the bar and is handed to the action listener.
 */
public class ActionPopup implements View.OnClickListener {
    private final LinearLayout bar;
    private final PopupWindow popup;
    private PageActionListener listener;

    public ActionPopup(Context context, int orientation, Context owner) {
        bar = new LinearLayout(context);
        bar.setOrientation(orientation);
        // Focusable popup sized to wrap the bar's buttons.
        popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
    }

    public void addButton(ActionItem item, TextStyle style) {
        TextView button = new TextView(bar.getContext());
        button.setText(item.label);
        button.setTextColor(style.getTextColor());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCaptionSize());
        button.setTypeface(style.getTypeface());
        button.setPadding(20, 20, 20, 20);
        // Visibility is read once here; changing item.visible afterwards does not change the
        // button.
        button.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        button.setTag(item);
        button.setOnClickListener(this);
        bar.addView(button);
    }

    public void setActionListener(PageActionListener listener) {
        this.listener = listener;
    }

    /** Marks the button at this position as selected; a position past the items selects none. */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child other than the given index is deselected, so a negative index clears the
            // selection too.
            bar.getChildAt(i).setSelected(i == index);
        }
    }

    /** Opens the bar under the clicked view. */
    public void onButtonClick(View anchor) {
        popup.showAsDropDown(anchor);
    }

    /** Closes the bar. */
    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onClick(View button) {
        dismiss();
        // The index counts all children, hidden ones included, so a gone button still takes a
        // position; for example, if the first item was hidden, clicking the second still reports
        // index 1.
        listener.onPageAction(this, bar.indexOfChild(button), ((ActionItem) button.getTag()).id);
    }
}
