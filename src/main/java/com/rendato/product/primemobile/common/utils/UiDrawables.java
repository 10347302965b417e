package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.rendato.product.mobile.utils.TokenConfigStore;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.BooleanPrefStore;

import java.io.InputStream;

import org.json.custom.JSONObject;

/**
 * Resources manager for cached resource objects used in UI initialization.
 */
public class UiDrawables
{
	public static final int fixedSize = 24;

	/**
	 * Whether we're running on a tablet or not.
	 */
	private static boolean tablet;

	public static final String primaryLookupKey = BooleanPrefStore.decodeString("");
	public static final String alternateLookupKey = TokenConfigStore.decodeString("");
	public static final String secondaryLookupKey = BooleanPrefStore.decodeString("");
	public static final String tertiaryLookupKey = TokenConfigStore.decodeString("");
	
	/** Color for button and tab borders. */
	public static int strokeColor = Color.parseColor(BooleanPrefStore.decodeString(""));
	public static int gradientStartColor = Color.parseColor(TokenConfigStore.decodeString("")); 
	public static int gradientEndColor = Color.parseColor(BooleanPrefStore.decodeString(""));
	public static int accentColor = Color.parseColor(TokenConfigStore.decodeString(""));
	public static int baseColor = Color.parseColor(BooleanPrefStore.decodeString(""));

	/** Small corner radius, based on the scaled density. */
	public static float getSmallCornerRadius(){
		return Resources.getSystem().getDisplayMetrics().scaledDensity * 5.0F;
	}
	
	/** Medium corner radius, based on the scaled density. */
	public static float getCornerRadius(){
		return Resources.getSystem().getDisplayMetrics().scaledDensity * 10.0F;
	}
	
	/**
	 * Start-to-end gradient colors.
	 */
	public static int[] gradientColors = new int[] 
	{ 	 
		gradientStartColor, 
		gradientEndColor
	};

	/**
	 * Dynamic device screen dimensions, offsets and padding.
	 */
	public static int densityOffset, smallPadding, mediumSpacing, largePadding;
	public static float mediumPadding;
		
	/**
	 * Computes values for dimensions and padding that is dependent on the 
	 * display metrics of the device.
	 */
	public static void initialize(Context context)
	{
		// load resources for graphics.
		tablet = context.getResources().getBoolean(R.bool.isTablet);
		rightArrow = loadScaledBitmap(context, R.drawable.right_arrow, -1, -1);
		rightArrowAlternate = loadScaledBitmap(context, R.drawable.right_arrow_alternate, -1, -1);

		// initialize scale-dependent values for sizes and paddings.
		float scale = Resources.getSystem().getDisplayMetrics().density;
		float scaled = Resources.getSystem().getDisplayMetrics().scaledDensity;
		densityOffset = (int)(-scale + -scaled - 1);
		smallPadding = dipToPixels(10);
		mediumSpacing = dipToScaledPixels(10);
		mediumPadding = dipToScaledPixels(12);
		largePadding = dipToPixels(32);
	}
	
	public static int[] solidGradient = new int[]
	{ 	 
		baseColor,
		baseColor 
	};
	
	public static int[] reversedGradientColors = new int[] 
	{ 	 
		gradientEndColor, 
		gradientStartColor
	};
	
	public static int[] whiteGradient = new int[]
	{ 	 
		Color.WHITE,
		Color.WHITE 
	};
	
	/** Right-arrow graphic. */
	private static Bitmap rightArrow;

	/** Alternate right-arrow graphic. */
	private static Bitmap rightArrowAlternate;

	public static int blackColor = Color.BLACK;

	public static int highlightColor = Color.parseColor(TokenConfigStore.decodeString(""));

	/**
	 * Loads an image, sets the new width and height within the scale varibles.
	 * @param resource Bitmap to load and scale based on new width and height.
	 * @param width of the new bitmap.
	 * @param height of the new bitmap.
	 */
	public static Bitmap loadScaledBitmap(Context context, int resource, int width, int height)
	{
		Bitmap scaled = BitmapFactory.decodeResource(context.getResources(), resource);
		Bitmap scalable = scaled;
		if (width != -1 && height != -1)
		{
			scalable = Bitmap.createScaledBitmap(scaled, width, height, false);
		}
		return scalable;
	}

	/**
	 * Creates a bitmap from a file stored in the assets or a theme pack in the assets.
	 * @param context contect to open resources from.
	 * @param baseDir the directory of the assets/themeDir or null for the current theme.
	 * @param path to the image.
	 * @param width of the new image.
	 * @param height of the new image.
	 * @return Bitmap loaded from the path.
	 */
	@SuppressWarnings("resource")
	public static Bitmap loadImage(Context context, String baseDir, String path, int width, int height)
	{
		Bitmap scaled = null;
		InputStream stream = null;
		if (path == null || path.length() == 0)
		{
			return null;
		}
		try 
		{
			if (BooleanPrefStore.decodeString("").equals(baseDir))
			{
				// try in the base directory first
				stream = Utils.getPlatformIndependentFile(context, null, path, TokenConfigStore.decodeString(""));
				// if not there, go to the current theme.
				if (stream == null)
				{
					stream = Utils.getPlatformIndependentFile(context, ThemeStyles.themeName, path, null);
				}
			}
			else
			{
				// default to the current theme.
				if (baseDir == null)
				{
					baseDir = ThemeStyles.themeName;
				}
				stream = Utils.getPlatformIndependentFile(context, baseDir, path, null);
				if (stream == null)
				{
					stream = Utils.getPlatformIndependentFile(context, null, path, BooleanPrefStore.decodeString(""));
				}
			}
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			scaled = bitmap;
			// if no new dimensions, were done
			if (width != -1 && height != -1)
			{
				scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
		}
		catch (Exception e) 
		{
			// don't fail, return what has been loaded so far.
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
					stream = null;
				}
				catch (Exception e)
				{
				}
			}
		}
		return scaled;
	}

	/**
	 * Loads the right arrow, preferring a themed graphic.
	 * @param context Context the bitmap is being used in.
	 * @return The scaled bitmap.
	 */
	public static Bitmap getRightArrow(Context context)
	{
		// try for a themed graphic first
		try 
		{
			if (ThemeStyles.themeJson.has(TokenConfigStore.decodeString("")))
			{
				JSONObject baseJson = ThemeStyles.themeJson.optJSONObject(BooleanPrefStore.decodeString(""));
				if (baseJson.has(TokenConfigStore.decodeString("")))
				{
					if (!baseJson.has(BooleanPrefStore.decodeString("")))
					{
						String path = baseJson.getString(BooleanPrefStore.decodeString(""));
						Bitmap themed = loadImage(context, TokenConfigStore.decodeString(""), path, -1, -1);
						return themed != null ? themed : rightArrow;
					}
				}
			}
		} 
		catch (Exception e){}
		return rightArrow;
	}

	/**
	 * Loads the alternate right arrow, preferring a themed graphic.
	 * @param context Context the bitmap is being used in.
	 * @return The scaled bitmap.
	 */
	public static Bitmap getRightArrowAlternate(Context context)
	{
		// try for a themed graphic first
		try 
		{
			if (ThemeStyles.themeJson.has(TokenConfigStore.decodeString("")))
			{
				JSONObject baseJson = ThemeStyles.themeJson.optJSONObject(BooleanPrefStore.decodeString(""));
				if (baseJson.has(TokenConfigStore.decodeString("")))
				{
					if (!baseJson.has(BooleanPrefStore.decodeString("")))
					{
						String path = baseJson.getString(BooleanPrefStore.decodeString(""));
						Bitmap themed = loadImage(context, TokenConfigStore.decodeString(""), path, -1, -1);
						return themed != null ? themed : rightArrowAlternate;
					}
				}
			}
		} 
		catch (Exception e) {}
		return rightArrowAlternate;
	}

	public static ColorStateList createColorStateList(int from, int to) 
	{
		int states[][] = new int[][] 
		{	
			new int[] 
			{	 
				android.R.attr.state_focused
			},
			new int[] 
			{	
				android.R.attr.state_focused, 
				android.R.attr.state_pressed, 
				android.R.attr.state_selected
			},
			new int[] 
			{	 
				android.R.attr.state_pressed
			},
			new int[] 
			{	 
				android.R.attr.state_selected
			},
			StateSet.WILD_CARD
		};              

		int colors[] = new int[] 
		{
			to,
			to,
			to,
			to,
			from
		};
		return new ColorStateList(states, colors);
	}

	public static StateListDrawable createFocusedButtonDrawable()
	{
		float smallRadius = getSmallCornerRadius();
		
		// the normal state
		GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  whiteGradient);
		normalDrawable.setCornerRadii(new float[]{smallRadius , smallRadius, smallRadius , smallRadius, smallRadius , smallRadius, smallRadius , smallRadius});
		normalDrawable.setStroke(1, RowStyleUtils.getThemeColor());

		// pressed state
		GradientDrawable focusedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, solidGradient);
		focusedDrawable.setCornerRadii(new float[]{smallRadius , smallRadius, smallRadius , smallRadius, smallRadius , smallRadius, smallRadius , smallRadius});
		focusedDrawable.setStroke(1, RowStyleUtils.getThemeColor());

		// state list drawable that lets us animate
		// between normal, pressed and focused state
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] {android.R.attr.state_pressed}, focusedDrawable);
		listDrawable.addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
		listDrawable.addState(StateSet.WILD_CARD, normalDrawable);  
		
		return listDrawable;
	}

	/**
	 * Creates a outlined drawable used by the buttons.
	 * @return Drawable a button type drawable.
	 */
	public static StateListDrawable createOutlinedDrawable()
	{
		GradientDrawable noneDrawable = new GradientDrawable();
		noneDrawable.setColor(Color.TRANSPARENT);
		noneDrawable.setStroke(1, strokeColor);

		// pressed state
		GradientDrawable focusedDrawable = new GradientDrawable();
		focusedDrawable.setColor(Color.TRANSPARENT);
		focusedDrawable.setStroke(1, strokeColor);

		// state list drawable that lets us animate
		// between normal, pressed and focused state
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] {android.R.attr.state_pressed}, focusedDrawable);
		listDrawable.addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
		listDrawable.addState(StateSet.WILD_CARD, noneDrawable);  
		
		return listDrawable;
	}

	/**
	 * Creates a transparent background used by control fields.
	 * @return Drawable list containing focused and unfocused backgrounds.
	 */
	public static StateListDrawable createTransparentDrawable()
	{
		GradientDrawable noneDrawable = new GradientDrawable();
		noneDrawable.setColor(Color.TRANSPARENT);

		GradientDrawable focusedDrawable = new GradientDrawable();
		focusedDrawable.setColor(Color.TRANSPARENT);

		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] {android.R.attr.state_pressed}, focusedDrawable);
		listDrawable.addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
		listDrawable.addState(StateSet.WILD_CARD, noneDrawable);  
		
		return listDrawable; // yeah, this happens to be a transparent background.
	}

	public static StateListDrawable createGradientButton(int[] colors, int[] pressedColors)
	{
		float smallRadius = getSmallCornerRadius();
		
		// the normal state
		GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		normalDrawable.setCornerRadius(smallRadius);
		normalDrawable.setStroke(2, RowStyleUtils.getThemeColor());

		// pressed state
		GradientDrawable focusedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);
		focusedDrawable.setCornerRadii(new float[]{smallRadius , smallRadius, smallRadius , smallRadius, smallRadius , smallRadius, smallRadius , smallRadius});
		focusedDrawable.setStroke(2, RowStyleUtils.getThemeColor());

		// state list drawable that lets us animate
		// between normal, pressed and focused state
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] {android.R.attr.state_pressed}, focusedDrawable);
		listDrawable.addState(new int[] {android.R.attr.state_focused}, focusedDrawable); 
		listDrawable.addState(StateSet.WILD_CARD, normalDrawable); 
		
		return listDrawable;
	}

	/**
	 * Creates a tab drawable used by the toolbars.
	 * @param position of the tab in the toolbar.
	 * @return GradientDrawable used by the toolbar pane.
	 */
	public static GradientDrawable createTabDrawable(String position)
	{
		float smallRadius = getSmallCornerRadius();
		
		GradientDrawable tab = null;
		if (position.equalsIgnoreCase(TokenConfigStore.decodeString("")))
		{
			tab = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradientStartColor, gradientEndColor});
			tab.setCornerRadii(new float[]{0,0,  smallRadius , smallRadius, smallRadius , smallRadius,  0,0}); 
			tab.setStroke(1, strokeColor); 
		}
		else if (position.equalsIgnoreCase(BooleanPrefStore.decodeString("")))
		{
			tab = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradientEndColor, gradientStartColor});
			tab.setCornerRadii(new float[]{0,0,  smallRadius , smallRadius, smallRadius , smallRadius,  0,0}); 
			tab.setStroke(1, strokeColor);
		}
		else if (position.equalsIgnoreCase(TokenConfigStore.decodeString("")))
		{
			tab = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradientStartColor, gradientEndColor});
			tab.setCornerRadii(new float[]{smallRadius , smallRadius,  0,0,0,0,smallRadius , smallRadius}); 
			tab.setStroke(1, strokeColor);
		}
		else if (position.equalsIgnoreCase(BooleanPrefStore.decodeString("")))
		{
			tab = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradientEndColor, gradientStartColor});
			tab.setCornerRadii(new float[]{smallRadius , smallRadius,  0,0,0,0,smallRadius , smallRadius}); 
			tab.setStroke(1, strokeColor);
		}
		else
		{
			tab = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {gradientEndColor, gradientStartColor});
			tab.setCornerRadii(new float[]{0,0,0,0,0,0,0,0}); 
			tab.setStroke(1, strokeColor);
		}
		
		return tab;
	}
		
	/**
	 * Gets the screen width from the Window manager
	 * @param context Context retrieve the service.
	 * @return int of the screen width.
	 */
	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager)context.getSystemService(BooleanPrefStore.decodeString(""));
		Display display = wm.getDefaultDisplay();
		return display.getWidth();  // deprecated
	}
	
	/**
	 * Gets the screen height from the Window manager
	 * @param context Context retrieve the service.
	 * @return int of the screen height.
	 */
	public static int getScreenHeight(Context context){
		WindowManager wm = (WindowManager)context.getSystemService(TokenConfigStore.decodeString(""));
		Display display = wm.getDefaultDisplay();
		return display.getHeight(); // deprecated
	}
	
	/** Gets the orientation of the device from the Window manager. */
	public static String getOrientationName(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(TokenConfigStore.decodeString(""));
		Display display = wm.getDefaultDisplay();
		final String orientation;
		if (isTablet())
		{
			int rotation = display.getRotation();
			orientation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ? BooleanPrefStore.decodeString("") : "";
		}
		else
		{
			int rotation = display.getRotation();
			orientation = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? TokenConfigStore.decodeString("") : "";
		}
		return orientation;
	}

	/**
	 * Converts the dip (device independent units) to an absolute pixel size.
	 * @param dipSize The size to convert.
	 * @return The size in pixels.
	 */
	public static int dipToPixels(float dipSize) 
	{
		if (isTablet())
		{
			// on a tablet, apply a 5-dip scaling
			dipSize += 5f;    
		}
		
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * Scales the dip size by the xdpi size to make it the same on 
	 * different devices.
	 * @param dipSize The dip size to convert.
	 * @return The pixel size.
	 */
	public static int scaleByXdpi(int dipSize)
	{
		return Math.round(dipSize * (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Converts the pixel size to dips based on the dpi of the device.
	 * @param dipSize The size in pixels to convert.
	 * @return The size in dip.
	 */
	public static float pixelsToDip(float dipSize)
	{
		return dipSize / (Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Converts the dip (device independent units) to an absolute pixel size.
	 * @param dipSize The size to convert.
	 * @return The size in pixels.
	 */
	public static int dipToScaledPixels(float dipSize) 
	{
		if (isTablet())
		{
			// on a tablet, apply an 8-dip scaling
			dipSize += 8f;    
		}
		
		return (int) adjustDensity(dipSize);
	}

	/**
	 * Returns a density-adjusted number.
	 * @param dipSize to adjust
	 * @return The scaled value based on what the OS already does for us.
	 */
	public static float adjustDensity(float dipSize)
	{
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		float size = dipSize * displayMetrics.density;
		if (displayMetrics.density > 1.5)  // unscale
		{
			return (float)(size / displayMetrics.density + 4);
		}
		else if (displayMetrics.density > 1.0f)
		{
			return (float)(size - 4);
		}
		return size;
	}

	public static void logError(Context context, String message, Throwable t)
	{
		Utils.logError(context.getString(R.string.app_name), message);
	}

	public static void logDebug(Context context, String message)
	{
		Utils.logDebug(context.getString(R.string.app_name), message);
	}

	/** Whether we're running on a tablet or not. */
	public static boolean isTablet()
	{
		return tablet;
	}
}
