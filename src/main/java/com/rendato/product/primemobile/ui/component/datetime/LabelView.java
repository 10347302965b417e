/*
 * Defines how one cell of a ScrollLayout shows a ScrollLabel, with two forms. TimeTextView shows
 * the whole text on one line. TimeLayoutView splits the text at its first space: the part before
 * goes in a top text, and the rest goes in a smaller bottom text. Both forms take the font size
 * and the showBorders flag in their constructor, and showBorders paints a light gray background.
 * DayTimeLayoutView behaves exactly as TimeLayoutView.
 */
package com.rendato.product.primemobile.ui.component.datetime;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A cell of a {@link ScrollLayout} that shows a label; the selected cell has a border.
 */
public interface LabelView {
    /**
     * Called again each time the scroller's time changes, so the same view object shows different
     * labels over its life.
     */
    void setLabel(ScrollLabel label);

    /** The label's text on one line. */
    class TimeTextView extends TextView implements LabelView {
        public TimeTextView(Context context, boolean showBorders, float textSize) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(textSize);
            if (showBorders) {
                setBackgroundColor(Color.LTGRAY);
            }
        }

        @Override
        public void setLabel(ScrollLabel label) {
            setText(label.text);
        }
    }

    /** The label's first word large and the rest small below it. */
    class TimeLayoutView extends LinearLayout implements LabelView {
        private final TextView top;
        private final TextView bottom;

        public TimeLayoutView(Context context, boolean showBorders, float textSize, int smallTextSize, float topWeight) {
            super(context);
            setOrientation(VERTICAL);
            top = new TextView(context);
            top.setGravity(Gravity.CENTER);
            top.setTextSize(textSize);
            bottom = new TextView(context);
            bottom.setGravity(Gravity.CENTER);
            bottom.setTextSize(smallTextSize);
            // Both heights are 0 so that the weights share out the height. Example: a topWeight of
            // 0.6 gives the top text 60% and the bottom text 40%; the weights are meant to fall
            // between 0 and 1.
            addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, 0, topWeight));
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1 - topWeight));
            if (showBorders) {
                setBackgroundColor(Color.LTGRAY);
            }
        }

        @Override
        public void setLabel(ScrollLabel label) {
            String text = label.text.toString();
            // Example: "12 Mon" puts "12" on top and "Mon" below. Text with no space goes entirely
            // on top, with an empty bottom. Only the first space splits, so "1 Jan 2024" leaves
            // "Jan 2024" below.
            int space = text.indexOf(' ');
            top.setText(space < 0 ? text : text.substring(0, space));
            bottom.setText(space < 0 ? "" : text.substring(space + 1));
        }
    }

    /** A day: its number with the weekday below it. */
    class DayTimeLayoutView extends TimeLayoutView {
        /**
         * All drawing and splitting come from TimeLayoutView unchanged.
         */
        public DayTimeLayoutView(Context context, boolean showBorders, float textSize, int smallTextSize, float topWeight) {
            super(context, showBorders, textSize, smallTextSize, topWeight);
        }
    }
}
