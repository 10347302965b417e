/*
 * A TableRow carrying the extra state its table reads through TableRowContainer and InlineAware:
 * whether it stands alone, starts a group, has its own style data or background, and whether it is
 * clickable. The static factories build each kind of row: a label and field row, a content row
 * with an optional image and caret, a title row spanning two columns, and an empty spacer. Cells
 * are added afterwards with addCell or addStyledCell, and dispatchDraw paints the caret over the
 * children when the row was made clickable.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.common.utils.TextTemplate;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.container.InlineAware;
import com.rendato.product.primemobile.ui.container.TableRowContainer;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * A row of an ATable: label and field, text cells, a title or a spacer. A clickable row draws a
 * caret at its right end; the table gives it its background by position unless it stands alone.
 */
public class ATableRow extends TableRow implements InlineAware, TableRowContainer {

    /**
     * A positive id marks the row as inline; 0, the default, means it is not.
     */
    private int inlineId;
    /**
     * Set only through setHasChildren; nothing in this class derives it from the row's views.
     */
    private boolean hasChildren;
    /**
     * When true the row keeps its own background; set by the title and spacer factories, by a
     * supplied background and by setReDrawBackground.
     */
    private boolean standalone;
    private boolean groupStart;
    /**
     * Counts only together with data, since hasCustomStyle needs both.
     */
    private boolean customStyle;
    private JSONObject data;
    /**
     * Set by the first setBackgroundColor call and never cleared afterwards.
     */
    private boolean customBackground;
    private int backgroundColor;
    /**
     * Draws the caret and makes the row not read-only; only the content-row factory sets it.
     */
    private boolean caret;
    /**
     * Colour strings passed to Utils.getColor; a null colour draws the arrow bitmap in its own
     * colours.
     */
    private String caretColor;
    private String caretPressedColor;

    public ATableRow(Context context) {
        super(context);
    }

    /**
     * Creates a row of a label and a field.
     */
    public static ATableRow create(Context context, View label, View field, boolean standalone) {
        ATableRow row = new ATableRow(context);
        row.standalone = standalone;
        row.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(label);
        // The label is added first, so it takes the left column and the field the right one.
        row.addView(field);
        return row;
    }

    /**
     * Creates a content row, with the image that the row data names (from the asset path) and a
     * caret when the row is clickable.
     */
    public static ATableRow create(Context context, String assetPath, String image, Point size, Drawable icon,
                                   Drawable background, boolean clickable) {
        ATableRow row = new ATableRow(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
        if (size != null) {
            // Only the height of the size is used, as the row's minimum height.
            row.setMinimumHeight(size.y);
        }
        // The image is requested at twice the large padding on each side.
        Bitmap bitmap = UiDrawables.loadImage(context, assetPath, image, UiDrawables.largePadding * 2, UiDrawables.largePadding * 2);
        if (bitmap != null || icon != null) {
            ImageView imageView = new ImageView(context);
            // A loaded bitmap takes precedence; the icon is shown only when no bitmap was found.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageDrawable(icon);
            }
            // Right padding separates the image from the cells added after it.
            imageView.setPadding(0, 0, UiDrawables.mediumSpacing, 0);
            row.addView(imageView);
        }
        if (background != null) {
            row.setBackgroundDrawable(background);
            // A row given its own background is marked standalone so the table leaves that
            // background in place.
            row.standalone = true;
        }
        row.caret = clickable;
        if (clickable) {
            // Extra right padding of twice the large padding keeps the cells clear of the caret,
            // which dispatchDraw places at the right edge.
            row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingRight() + UiDrawables.largePadding * 2, row.getPaddingBottom());
        }
        return row;
    }

    /**
     * Creates a text label in the given style, or in the theme's label style.
     */
    public static TextView createLabel(Context context, String text, TextStyle style) {
        TextView label = new TextView(context);
        label.setText(text);
        if (style == null) {
            // With no style given, style index 0 of the theme is applied.
            ThemeStyles.applyTextViewStyleByIndex(context, label, 0);
        } else {
            applyStyle(label, style);
        }
        return label;
    }

    /**
     * Creates the title row that starts a group of rows.
     */
    public static ATableRow createTitleRow(Context context, String assetPath, String title) {
        ATableRow row = new ATableRow(context);
        row.standalone = true;
        // A title row is standalone and starts a group, so the table treats it apart from the rows
        // that follow.
        row.groupStart = true;
        row.setPadding(UiDrawables.smallPadding, UiDrawables.mediumSpacing, UiDrawables.smallPadding, UiDrawables.smallPadding);
        TextView label = createLabel(context, title, ThemeStyles.getNestedFont(context));
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        // Spanning two columns lets the title cover both the label and the field column.
        params.span = 2;
        row.addView(label, params);
        return row;
    }

    /**
     * Creates an empty row that separates two blocks of rows.
     */
    public static ATableRow newInstance(Context context) {
        ATableRow row = new ATableRow(context);
        row.standalone = true;
        // A spacer has no views, so its minimum height alone gives it its size.
        row.setMinimumHeight(UiDrawables.mediumSpacing);
        return row;
    }

    private static void applyStyle(TextView view, TextStyle style) {
        // The size is given in scaled pixels, so it follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCaptionSize());
        view.setTextColor(style.getTextColor());
        view.setTypeface(style.getTypeface());
    }

    private TextView newCell(CharSequence text, TextStyle style, int gravity) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        applyStyle(cell, style);
        // Vertical centring is always added to the horizontal gravity passed in.
        cell.setGravity(gravity | Gravity.CENTER_VERTICAL);
        // Cells are appended after any image or cells already in the row.
        addView(cell);
        return cell;
    }

    /**
     * Adds a text cell: the item (a template or a text) formatted with the data.
     */
    public TextView addCell(Object item, JSONObject data, TextStyle style, int gravity) throws Exception {
        // A TextTemplate is filled from the data; anything else is shown as String.valueOf, so a
        // null item shows as "null".
        String text = item instanceof TextTemplate ? ((TextTemplate) item).format(data) : String.valueOf(item);
        return newCell(text, style, gravity);
    }

    /**
     * Adds a text cell whose placeholders are drawn in the given styles.
     */
    public TextView addStyledCell(Object item, JSONArray styles, JSONObject data, TextStyle style, int gravity) throws Exception {
        if (!(item instanceof TextTemplate)) {
            // Items that are not templates have no placeholders to style and go through addCell
            // instead.
            return addCell(item, data, style, gravity);
        }
        return newCell(((TextTemplate) item).formatSpannable(data, styles, style, null), style, gravity);
    }

    /**
     * @param redraw the row's own style (set with {@link #setData}) draws its background
     * @param keep the row keeps the background it has and the table gives it none
     */
    public void setReDrawBackground(boolean redraw, boolean keep) {
        this.customStyle = redraw;
        this.standalone = keep;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Sets the caret's colours, normal and pressed.
     */
    public void setDrawCaretColor(String color, String pressedColor) {
        this.caretColor = color;
        this.caretPressedColor = pressedColor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The caret is drawn after the children so it lies on top of them.
        super.dispatchDraw(canvas);
        if (!caret) {
            return;
        }
        Bitmap arrow = UiDrawables.getRightArrow(getContext());
        if (arrow != null) {
            Paint paint = new Paint();
            // The pressed state picks the pressed colour, so a row without a pressed colour draws
            // the plain arrow while pressed.
            String color = isPressed() ? caretPressedColor : caretColor;
            if (color != null) {
                // SRC_IN keeps the arrow's shape and fills it with the chosen colour.
                paint.setColorFilter(new PorterDuffColorFilter(Utils.getColor(color), PorterDuff.Mode.SRC_IN));
            }
            // For a 400 by 100 row with a 20 by 30 arrow and mediumSpacing 16, the arrow is drawn
            // at x 364 and y 35.
            canvas.drawBitmap(arrow, getWidth() - UiDrawables.mediumSpacing - arrow.getWidth(), (getHeight() - arrow.getHeight()) / 2, paint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is kept too, because getBackgroundColor returns this stored value rather than
        // reading the background drawable.
        super.setBackgroundColor(color);
        this.customBackground = true;
        this.backgroundColor = color;
    }

    public boolean hasCustomBackground() {
        return customBackground;
    }

    @Override
    public int getBackgroundColor() {
        // Stays 0 until setBackgroundColor is called.
        return backgroundColor;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    @Override
    public void setInlineId(int inlineId) {
        this.inlineId = inlineId;
    }

    @Override
    public int getInlineId() {
        return inlineId;
    }

    @Override
    public boolean isInline() {
        // Ids of 0 or below count as not inline.
        return inlineId > 0;
    }

    @Override
    public boolean isStandalone() {
        return standalone;
    }

    @Override
    public boolean isGroupStart() {
        return groupStart;
    }

    @Override
    public boolean hasCustomStyle() {
        // True only when a custom style was requested and data has been set, so
        // setReDrawBackground(true, ...) without setData has no effect here.
        return customStyle && data != null;
    }

    @Override
    public JSONObject getCustomStyle() {
        return data;
    }

    @Override
    public boolean hasItemClickListener() {
        // Reports whether a click listener is set on the row itself, not on its cells.
        return hasOnClickListeners();
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        // Only a row without a caret is read-only, so clickable content rows count as not
        // read-only.
        return !caret;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public JSONObject getJsonValue() {
        // Returns the same object as getCustomStyle; the row holds no separate value of its own.
        return data;
    }
}
