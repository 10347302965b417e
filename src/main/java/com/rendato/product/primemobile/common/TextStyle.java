/*
 * Holds a typeface, text size, text color and background color for styling text. There are no
 * setters. Both full constructors treat a size of -1 and a color of -2 as "keep the default", so
 * unset values fall back to the medium padding size, the default typeface and black. The string
 * constructor maps a style name to a Typeface style and builds the typeface from a family name, or
 * from the default family when the name is null.
 */
package com.rendato.product.primemobile.common;

import android.graphics.Color;
import android.graphics.Typeface;

import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.security.SecurityMessages;

public class TextStyle {

	public static final String FAMILY_PRIMARY = SecurityMessages.xorDecode("");
	public static final String FAMILY_SECONDARY = SecurityMessages.xorDecode("");
	public static final String STYLE_PRIMARY = ComponentFactory.decodeString("");
	public static final String STYLE_SECONDARY = ComponentFactory.decodeString("");
	/**
	 * Default size, kept whenever a constructor receives -1.
	 */
	private float textSize =UiDrawables.mediumPadding;
	private Typeface typeface = Typeface.DEFAULT;
	private int textColor = Color.BLACK;
	private int backgroundColor = Color.BLACK;
	public static final TextStyle DEFAULT_STYLE = new TextStyle(Typeface.DEFAULT,
			UiDrawables.dipToScaledPixels(8.0f), Color.BLACK, Color.BLACK);

	public static final TextStyle EMPTY_STYLE = new TextStyle();

	/**
	 * A size of -1 keeps the default text size, so only the typeface differs from the defaults.
	 */
	public static final TextStyle BOLD_STYLE = new TextStyle(Typeface.defaultFromStyle(Typeface.BOLD)
	, -1f, Color.BLACK, Color.BLACK);


	public TextStyle() {
		// Resolves to the five-argument string constructor with no name or style, which gives the
		// default typeface in normal style.
		this(null, null, -1f, Color.BLACK,
				Color.BLACK);
	}

	public TextStyle(Typeface typeface, float size, int textColor, int backgroundColor) {

		super();
		if (typeface != null)
			this.typeface = typeface;
		if (size !=-1)
			this.textSize = size;
		if (textColor != -2)
			this.textColor = textColor;
		if (backgroundColor != -2)
			this.backgroundColor = backgroundColor;
	}

	public TextStyle(String name, String style, float size, int textColor, int backgroundColor) {

		super();
		int iStyle = Typeface.NORMAL;
		if (style != null) {
			// Unrecognized style values keep Typeface.NORMAL.
			if (ComponentFactory.decodeString("").equals(style))
				iStyle = Typeface.BOLD;
			else if (SecurityMessages.xorDecode("").equals(style))
				iStyle = Typeface.ITALIC;
			else if (ComponentFactory.decodeString("").equals(style))
				iStyle = Typeface.BOLD_ITALIC;
		}
		if (name != null)
			this.typeface = Typeface.create(name, iStyle);
		else
			this.typeface = Typeface.defaultFromStyle(iStyle);
		if (size !=-1)
			this.textSize = size;
		if (textColor != -2)
			this.textColor = textColor;
		if (backgroundColor != -2)
			this.backgroundColor = backgroundColor;
	}

	

	/**
	 * @return the textSize
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * @return the typeface
	 */
	public Typeface getTypeface() {
		return typeface;
	}

	/**
	 * @return the textColor
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * @return the backgroundColor
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}


	public float getCaptionSize() {
		// Two units below the text size, for example 14 gives 12; createLabel applies it as an SP
		// size.
		return this.textSize - 2;
	}

}
