/*
 * GridView that sizes itself to its full content height and keeps the state its InlineAware
 * methods report. setBackgroundColor and setOnItemClickListener pass through to GridView and
 * remember the color and whether a listener is set, for getBackgroundColor and
 * hasItemClickListener. Inline status depends only on inlineId.
 */
package com.rendato.product.primemobile.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.rendato.product.primemobile.ui.container.InlineAware;

import org.json.custom.JSONObject;

/**
 * An extension of the android.widget.GridView element
 */
public class AGridView extends GridView implements InlineAware {

    private int inlineId;
    private int backgroundColor;
    private boolean hasClickListener;

    @Override
    public void setInlineId(int inlineId) {
        this.inlineId = inlineId;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so that all rows are shown
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Writing the measured height into the layout params makes the parent lay the grid out at
        // exactly that height; the view must already have layout params here.
        params.height = getMeasuredHeight();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Recorded before delegating so a null listener resets the flag.
        hasClickListener = listener != null;
        super.setOnItemClickListener(listener);
    }

    @Override
    public int getInlineId() {
        return inlineId;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public boolean hasItemClickListener() {
        return hasClickListener;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public JSONObject getJsonValue() {
        return null;
    }

    @Override
    public boolean isInline() {
        // The default id 0 and any negative id mean not inline.
        return inlineId > 0;
    }

    public AGridView(Context context) {
        super(context);
    }

    public AGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
   }
