package com.rendato.product.primemobile.ui.container;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;

import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.ui.component.ATableRow;

/**
 * TableLayout whose second column stretches and shrinks, and which gives its
 * rows backgrounds according to their position inside a block of rows.
 */
public class ATable extends TableLayout{

    private boolean compactMode;

    /**
     * Constructor for programmatically creating the component
     * @param context The context
     */
    public ATable(final Context context) {
        super(context);
        // Column 1 stretches to fill the width and shrinks when the contents are too wide.
        setColumnStretchable(1, true);
        setColumnShrinkable(1, true);
        this.compactMode = false;
    }

    /**
     * Constructor for programmatically creating the component
     * @param context The context
     * @param compactMode Compact mode ?
     */
    public ATable(final Context context, final boolean compactMode) {
        this(context);
        this.compactMode = compactMode;
    }

    @Override
    protected void onLayout(boolean b, int x0, int y0, int x1, int y1) {

        // sets row colors and borders
        // background positions: 0 = whole block, 1 = top, 2 = bottom, 3 = middle
        boolean isTableTopLine = true;
        boolean isTableBottomLine = false;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            // Every child must be a TableRowContainer and also an ATableRow, or the casts below
            // throw.
            TableRowContainer currRow = (TableRowContainer) getChildAt(i);
            // Such rows get no background; the next row starts a new block.
            if(currRow.isInline() || currRow.isStandalone()){
                isTableTopLine = true;
                continue;
            }

            // Jump over all hidden rows.
            while (i < count - 1 && (((TableRowContainer) getChildAt(i+1)).getVisibility() == View.GONE)) {
                i++;
            }

            // detect bottom of the table
            if (i < count - 1) {
                TableRowContainer nextRow = (TableRowContainer) getChildAt(i + 1);
                if (nextRow.isInline() || nextRow.isStandalone()
                        || nextRow.isGroupStart()) {
                    isTableBottomLine = true;
                }
            } else {
                // last row
                isTableBottomLine = true;
            }

            if (isTableTopLine) {
                if (isTableBottomLine) {
                    if(currRow.hasCustomStyle()){
                        ThemeStyles.applyRowBackground((ATableRow) currRow, 0,
                                currRow.getCustomStyle(), this.compactMode);
                    } else {
                        ThemeStyles.applyRowBackgroundState((ATableRow) currRow, 0,
                                this.compactMode);
                    }
                    isTableTopLine = false;
                    isTableBottomLine = false;
                } else {
                    if(!currRow.hasCustomStyle()) {
                        ThemeStyles.applyRowBackgroundState((ATableRow) currRow, 1,
                                this.compactMode);
                        isTableTopLine = false;
                    } else {
                        // A custom-styled group start at the top of a block gets no background,
                        // and isTableTopLine stays true, so the next row is again treated as a
                        // block top.
                        if(!currRow.isGroupStart()) {
                            ThemeStyles.applyRowBackground((ATableRow) currRow, 1,
                                    currRow.getCustomStyle(), this.compactMode);
                            isTableTopLine = false;
                        }
                    }
                }
            } else {
                if (isTableBottomLine) {
                    if(!currRow.hasCustomStyle()){
                        ThemeStyles.applyRowBackgroundState((ATableRow) currRow, 2,
                                this.compactMode);
                        isTableBottomLine = false;
                    } else if(!currRow.isGroupStart()) {
                        ThemeStyles.applyRowBackground((ATableRow) currRow, 2,
                                currRow.getCustomStyle(), this.compactMode);
                        isTableBottomLine = false;
                    } else {
                        // A custom-styled group start at the bottom of a block gets no
                        // background; the next row starts a new block.
                        isTableTopLine = true;
                        isTableBottomLine = false;
                    }
                } else {
                    if(currRow.hasCustomStyle()){
                        ThemeStyles.applyRowBackground((ATableRow) currRow, 3,
                                currRow.getCustomStyle(), this.compactMode);
                    } else {
                        ThemeStyles.applyRowBackgroundState((ATableRow) currRow, 3,
                                this.compactMode);
                    }
                }
            }
        }

        // Backgrounds are assigned before the superclass lays out the rows.
        super.onLayout(b, x0, y0, x1, y1);
    }

    /**
     * Adds a row if the table is not empty (aka does not have any rows)
     */
    public void addSpacer() {
        // On an empty table nothing is added.
        if (getChildCount() > 0) {
            addView(ATableRow.newInstance(getContext()));
        }
    }

    /**
     * Lays the rows out again once all have been added.
     */
    public void build() {
        requestLayout();
    }

}
