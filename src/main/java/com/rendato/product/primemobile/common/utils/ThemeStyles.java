/*
 * Loads a theme configuration into the static themeJson and turns its entries into Android
 * drawables, text styles, gravities and spans for the app's views. loadConfig must run first: it
 * reads module and config values, may switch the app locale, registers a row menu content type,
 * loads the theme module and flattens parent-theme inheritance through getResolvedObject. Every
 * other method reads themeJson, usually one or two nested objects deep, and many of them replace
 * JSON entries with built TextStyle or Drawable objects on first use, detected through a
 * ClassCastException, so later reads get the built object back. Apart from loadConfig,
 * getResolvedObject and getRainbowGradient, the methods catch their own exceptions and then return
 * null or no gravity, draw nothing, or leave the view as it was, which also covers a themeJson
 * that is still null.
 */
package com.rendato.product.primemobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.VersionTracker;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.component.AToggleButton;
import com.rendato.product.primemobile.ui.contents.type.standard.ContentType;
import com.rendato.product.primemobile.ui.contents.type.standard.ContentTypeRegistry;
import com.rendato.product.primemobile.ui.contents.type.standard.row.RowMenuItem;
import com.rendato.product.primemobile.ui.contents.type.standard.row.RowMenuItemIcon;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

/**
 * Represents the loaded theme. Provides methods for extracting styles for UI elements.
 */
public class ThemeStyles {

   /**
    * Maps a call number to the theme key being resolved, so getResolvedObject can tell whether a
    * parent name already appears in the current inheritance chain. Only the values matter:
    * containsValue scans every entry, and the map is cleared once a resolution finishes its merge
    * or finds no parent.
    */
   private static HashMap<Integer, String> inheritanceVisited = new HashMap<Integer, String>();
   /**
    * Only ever incremented and never reset, so each getResolvedObject call gets a fresh map key
    * even after the map has been cleared; the number itself carries no meaning beyond keeping
    * entries apart.
    */
   private static int inheritanceCounter = 0;

   /**
    * The name of the loaded theme module.
    */
   public static String configName;
   /**
    * Language name chosen in loadConfig: the app config's value when present, otherwise the
    * module-level JSON's value, otherwise the optString fallback. It also decides which row menu
    * content type gets registered.
    */
   public static String languageConfig;
   /**
    * Theme name taken from the loaded theme module, else from the module-level JSON, else null; it
    * is only assigned when the theme module itself loads without throwing.
    */
   public static String themeName;
   /**
    * The loaded theme with all inheritance resolved.
    */
   public static JSONObject themeJson;
   /**
    * Locale applied by loadConfig when the first config value matches one of its two recognised
    * values; it stays null when neither matches and is written into both the JVM default and the
    * application resources' configuration.
    */
   private static Locale configLocale = null;

   /**
    * Loads the config's theme and stores it in {@link #themeJson}.
    */
   public static void loadConfig(Context context) throws Exception {
      // Module-level JSON that supplies fallbacks for the language, the config name and the theme
      // name when the app config has none. It is read outside the try block below, so a failure
      // here propagates to the caller of loadConfig.
      final JSONObject primitive = Utils.invokeModule(context, JSONArray.Fa(""));
      // Config value that selects a locale switch; when it is null both locale blocks are skipped
      // and the current locale stays as it is.
      final String storedThemeName = Utils.getConfig(VersionTracker.decode(""));

      if(storedThemeName != null) {
         if(storedThemeName.equals(JSONArray.Fa(""))) {
            // When the value matches the first recognised name, a preference is written with
            // commit, which writes synchronously and whose boolean result is ignored, and the
            // app's resources are switched to the matching locale so resources loaded afterwards
            // come from it.
            final SharedPreferences.Editor edit = context.getSharedPreferences(VersionTracker.decode(""), Context.MODE_PRIVATE).edit();
            edit.putString(JSONArray.Fa(""), VersionTracker.decode(""));
            edit.commit();
            final Configuration config = context.getApplicationContext().getResources().getConfiguration();
            configLocale = new Locale(JSONArray.Fa(""));
            // Locale.setDefault changes the JVM-wide default used for formatting, while
            // updateConfiguration on the application resources changes which localized resources
            // are resolved; both steps are needed for the whole app to follow the switch.
            Locale.setDefault(configLocale);
            config.locale = configLocale;
            context.getApplicationContext().getResources().updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
         }

         // Second recognised value, handled the same way with its own preference entry and its own
         // locale. The two checks are independent ifs rather than an else chain, so each is tested
         // on every load.
         if(storedThemeName.equals(VersionTracker.decode(""))) {
            final SharedPreferences.Editor edit = context.getSharedPreferences(JSONArray.Fa(""), Context.MODE_PRIVATE).edit();
            edit.putString(VersionTracker.decode(""), JSONArray.Fa(""));
            edit.commit();
            final Configuration config = context.getApplicationContext().getResources().getConfiguration();
            configLocale = new Locale(VersionTracker.decode(""));
            Locale.setDefault(configLocale);
            config.locale = configLocale;
            context.getApplicationContext().getResources().updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
         }
      }

      // Copies another config value into shared preferences. SharedPreferences treats putString
      // with a null value as removing the entry, so an absent config value clears whatever was
      // stored there before.
      final String forcedThemeName = Utils.getConfig(JSONArray.Fa(""));
      final SharedPreferences.Editor edit = context.getSharedPreferences(VersionTracker.decode(""), Context.MODE_PRIVATE).edit();
      edit.putString(JSONArray.Fa(""), forcedThemeName);
      edit.commit();

      Utils.resetServerURL();
      JSONObject config = null;
      // Language precedence: the app config wins; otherwise the module JSON supplies it, and
      // optString's second argument is used when the module JSON has no entry either.
      String languageName = Utils.getConfig(VersionTracker.decode(""));
      if (languageName == null) {
         languageName = primitive.optString(JSONArray.Fa(""), VersionTracker.decode(""));
      }
      // Local variable that shadows the static configName; the static field is only assigned after
      // the theme module loads. getString below throws when the module JSON has no entry, which
      // ends loadConfig before the try block and reaches the caller.
      String configName = Utils.getConfig(JSONArray.Fa(""));
      if (configName == null) {
         configName = primitive.getString(VersionTracker.decode(""));
      }
      // Makes the row menu content type match the language: one language gets RowMenuItemIcon and
      // every other language gets RowMenuItem. getClass is compared exactly, so an instance of a
      // subclass counts as a mismatch and a fresh instance is put into the map returned by
      // getContentTypes.
      final Map<String, ContentType> registry = ContentTypeRegistry.getContentTypes();
      final Object iText = registry.get(JSONArray.Fa(""));
      if (VersionTracker.decode("").equals(languageName)) {
         if (iText == null || iText.getClass() != RowMenuItemIcon.class) {
            registry.put(JSONArray.Fa(""), new RowMenuItemIcon());
         }
      } else {
         if (iText == null || iText.getClass() != RowMenuItem.class) {
            registry.put(VersionTracker.decode(""), new RowMenuItem());
         }
      }

      // Everything from here on sits in one try. Any failure, including a missing parent theme
      // during resolution, leaves themeJson as an empty object and returns early; static fields
      // assigned before the failure keep their new values.
      try {
         config = Utils.invokeModule(context, configName);

         // themeJson must hold the raw config before the resolution loop below, because
         // getResolvedObject reads the static field rather than taking the config as a parameter.
         ThemeStyles.themeJson = config;
         ThemeStyles.configName = configName;
         ThemeStyles.languageConfig = languageName;

         // Theme name precedence: an entry in the loaded theme module, then one in the
         // module-level JSON, otherwise null so callers can tell no name was given.
         if(config.has(JSONArray.Fa(""))) {
            ThemeStyles.themeName = ThemeStyles.themeJson.getString(VersionTracker.decode(""));
         }
         else if(primitive.has(JSONArray.Fa(""))) {
            ThemeStyles.themeName = primitive.getString(VersionTracker.decode(""));
         }
         else {
            ThemeStyles.themeName = null;
         }

         // Resolve all inheritance
         final JSONObject resolvedConfig = new JSONObject();
         final Enumeration<?> e;
         // Resolution builds a new object instead of editing themeJson in place, so
         // getResolvedObject keeps reading the raw entries until the loop ends. Entries are
         // visited in whatever order the JSON library's key enumeration yields.
         e = ThemeStyles.themeJson.keys();
         while(e.hasMoreElements()) {
            final String key = (String) e.nextElement();
            final Object value = ThemeStyles.themeJson.get(key);
            // Both lookups read the same key of the same object. Entries whose value is a
            // JSONObject go through inheritance resolution; strings, numbers, arrays and other
            // values are copied unchanged.
            final Object defaultValues = ThemeStyles.themeJson.opt(key);
            if(defaultValues != null && value instanceof JSONObject && defaultValues.getClass() == value.getClass()) {
               // getResolvedObject reparses the entry from its string form, so the stored value is
               // a separate object with its parent's entries merged in and the parent reference
               // removed.
               resolvedConfig.put(key, getResolvedObject(context, key));
            }
            else {
               resolvedConfig.put(key, value);
            }
         }
         // The resolved object replaces themeJson only after every entry has been processed, so
         // after a successful load callers never see a partly resolved theme.
         ThemeStyles.themeJson = resolvedConfig;

      } catch (Exception e) {
         // themeJson could not be loaded
         ThemeStyles.themeJson = new JSONObject();
         // Returning here skips loading the server language, so a failed theme load never reaches
         // Local.loadServerLanguage.
         return;
      }

      // Runs only after a successful theme load, when themeJson already holds the resolved theme
      // and the static names are set.
      Local.loadServerLanguage(context);
   }

   /**
    * Loads the config without throwing exceptions. This method can be used when loading the config
    * in the background.
    */
   public static void loadConfigSafely(Context context) {
      try {
         // Any exception from loadConfig, including those thrown before its own try block such as
         // a missing config name or a failing module call, is passed to Utils.handleException
         // instead of reaching the caller.
         loadConfig(context);
      } catch (Exception e) {
         Utils.handleException(context, e);
      }
   }

   /**
    * Sets the background for a table row on the relevant part.
    *
    * @param contentType
    *            0 = top element, 1 = middle element, 2 = last element
    */
   public static void applyRowBackground(ATableRow v, int contentType, JSONObject theme,
                                         boolean suppressRounding) {

      // One outer catch covers every step: a missing selected color, a null theme, a failed cast
      // outside the inner try or a null row stops the method and leaves the row's background
      // unchanged.
      try {

         // -1 as an ARGB int is opaque white, so a row with neither theme data nor a custom color
         // gets a white gradient with a gray 1-pixel border.
         int topGradientColor = -1;
         int bottomGradientColor = -1;
         int borderColor = Color.GRAY;

         JSONObject elementTheme = null;
         StateListDrawable bg = null;

         // rows with their own background color use it instead of the theme
         if (v.hasCustomBackground()) {
            // A custom row color fills both ends of the gradient. elementTheme stays null in this
            // branch, so the drawable built below uses no theme colors and is not cached anywhere.
            topGradientColor = v.getBackgroundColor();
            bottomGradientColor = v.getBackgroundColor();
         } else {
            // The passed theme becomes the element theme only when it has the marker entry;
            // otherwise the white and gray defaults apply and nothing is cached.
            if (theme.has(JSONArray.Fa(""))) {

               elementTheme = theme;

               try {

                  Object unselectedDrawable = null;
                  // Each content type reads its own cached entry. While the entry still holds JSON
                  // data the cast below throws ClassCastException, which is swallowed and leaves
                  // bg null so a new state list is built.
                  switch (contentType) {
                     case 0:
                        unselectedDrawable = elementTheme.opt(VersionTracker.decode(""));
                        break;
                     case 1:
                        unselectedDrawable = elementTheme.opt(VersionTracker.decode(""));
                        break;
                     case 2:
                        unselectedDrawable = elementTheme.opt(JSONArray.Fa(""));
                        break;
                     default:
                        unselectedDrawable = elementTheme.opt(JSONArray.Fa(""));
                        break;
                  }
                  // A missing entry also leaves bg null. A StateListDrawable left by an earlier
                  // call is reused as it is, so the corners and colors it was built with stay
                  // until that entry is replaced.
                  if (unselectedDrawable != null) {
                     bg = (StateListDrawable) unselectedDrawable;
                  }
               } catch (ClassCastException c) {
                  // this could happen the first time this is called
               }
            }
         }
         if (bg == null) {

            // GradientDrawable corner radii are four x/y pairs in top-left, top-right,
            // bottom-right, bottom-left order; entries left at 0 give square corners.
            float[] radii = new float[8];

            // decide how to apply gradient and roundness based on the
            // contenttype
            int orientation = 1;
            // Content type 0 rounds all four corners, 1 rounds the two top corners (indices 0 to
            // 3), 2 rounds the two bottom corners (indices 4 to 7), and any other value leaves
            // every corner square. The orientation handed to CornerGradientDrawable is 0 for types
            // 0 and 2 and 1 for type 1 and any other value.
            switch (contentType) {
               case 0:
                  orientation = 0;
                  radii[0] = UiDrawables.getCornerRadius();
                  radii[1] = radii[0];
                  radii[2] = radii[0];
                  radii[3] = radii[0];
                  radii[4] = radii[0];
                  radii[5] = radii[0];
                  radii[6] = radii[0];
                  radii[7] = radii[0];
                  break;
               case 1:
                  orientation = 1;

                  radii[0] = UiDrawables.getCornerRadius();
                  radii[1] = radii[0];
                  radii[2] = radii[0];
                  radii[3] = radii[0];
                  break;
               case 2:
                  orientation = 0;

                  radii[4] = UiDrawables.getCornerRadius();
                  radii[5] = radii[4];
                  radii[6] = radii[4];
                  radii[7] = radii[4];
                  break;
               default:
                  break;
            }

            if (elementTheme != null) {
               // Unselected colors use optString with fallbacks, so a theme missing them still
               // reaches the drawable build instead of throwing here.
               topGradientColor = Utils.getColor(elementTheme.optString(VersionTracker.decode(""),
                     JSONArray.Fa("")));
               bottomGradientColor = Utils.getColor(elementTheme.optString(VersionTracker.decode(""),
                     JSONArray.Fa("")));

               borderColor = Utils.getColor(elementTheme.optString(VersionTracker.decode(""),
                     JSONArray.Fa("")));
            }

            // Plain two-color gradient that stays in use when the element theme has no usable
            // color-stop list.
            GradientDrawable unselectedBackground = new CornerGradientDrawable(
                  android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor },
                  orientation);
            try {
               if (elementTheme != null) {
                  // getRainbowGradient replaces the plain gradient when the element theme has a
                  // valid stop list; its JSONException for a missing list or fewer than two stops
                  // is swallowed so the plain gradient remains. A non-numeric stop position throws
                  // NumberFormatException instead, which reaches the outer catch and leaves the
                  // row unchanged.
                  unselectedBackground = getRainbowGradient(elementTheme, false, orientation);
               }
            } catch (JSONException e1) {
            }

            if (!suppressRounding) {
               // Rounding and the stroke are applied after the possible replacement so the
               // multi-stop gradient gets the same corners and border as the plain one.
               unselectedBackground.setCornerRadii(radii);
            }
            unselectedBackground.setStroke(1, borderColor);

            if (elementTheme != null) {
               // Selected colors use getString, so a theme without either selected color throws
               // here and the row is left unchanged even though the unselected drawable was
               // already built.
               topGradientColor = Utils.getColor(elementTheme.getString(VersionTracker.decode("")));
               bottomGradientColor = Utils.getColor(elementTheme.getString(JSONArray.Fa("")));
               borderColor = Utils.getColor(elementTheme.optString(VersionTracker.decode(""),
                     JSONArray.Fa("")));
            }

            GradientDrawable selectedBackground = new CornerGradientDrawable(
                  android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor },
                  orientation);

            try {
               if (elementTheme != null) {
                  // Same replacement as for the unselected drawable, reading the selected stop
                  // list instead.
                  selectedBackground = getRainbowGradient(elementTheme, true, orientation);
               }
            } catch (JSONException e1) {
            }

            if (!suppressRounding) {
               selectedBackground.setCornerRadii(radii);
            }
            selectedBackground.setStroke(1, borderColor);

            bg = new StateListDrawable();
            // StateListDrawable picks the first added state set that matches, so selected, pressed
            // and focused are added before the WILD_CARD entry, which matches every state and must
            // stay last.
            bg.addState(new int[] { android.R.attr.state_selected }, selectedBackground);
            bg.addState(new int[] { android.R.attr.state_pressed }, selectedBackground);
            bg.addState(new int[] { android.R.attr.state_focused }, selectedBackground);
            bg.addState(StateSet.WILD_CARD, unselectedBackground);

            if (elementTheme != null) {
               // Stores the state list in the element theme, which is the caller's object, so a
               // later call whose content type reads this entry reuses the drawable instead of
               // building a new one.
               elementTheme.put(VersionTracker.decode(""), bg);
            }
         }

         // Sets the state list as the row background through the older View API, so the row
         // switches between the two gradients as its state changes.
         v.setBackgroundDrawable(bg);

      } catch (Exception e) {
         // leave the row unchanged if the theme does not provide background colors
      }

   }

   /**
    * The icon to be used in the title bar, or null if one is not specified.
    */
   public static Drawable getIconDrawable(Context context) {
      try {
         // Returns null unless the top-level entry exists, its nested object has the flag set to
         // true and a file entry is present; getBoolean throws on a missing or non-boolean flag,
         // which the outer catch turns into null.
         if (!themeJson.has(VersionTracker.decode(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(JSONArray.Fa(""));

         if (!prime.getBoolean(VersionTracker.decode(""))
               || !prime.has(JSONArray.Fa(""))) {
            return null;
         }

         /*
          * Try and load from cache
          */
         final String key = VersionTracker.decode("") + UiDrawables.getOrientationName(context);
         Drawable logo = null;
         try {
            // A stored Drawable is returned directly; any other value under the key throws
            // ClassCastException and falls through to loading the file.
            logo = (Drawable) prime.opt(key);
         } catch (ClassCastException c) {
         }
         if (logo != null) {
            return logo;
         }

         /*
          * Load from original resource
          */
         InputStream in = null;
         // The file name comes from the nested object, while a second, optional top-level value
         // (null when absent) is passed along to Utils.getPlatformIndependentFile.
         String fname = prime.getString(JSONArray.Fa(""));

         in = Utils.getPlatformIndependentFile(context,
               themeJson.optString(VersionTracker.decode(""), null), fname, null);

         try {
            // A stream that cannot be decoded gives a null bitmap; createScaledBitmap then throws
            // and the outer catch returns null.
            Bitmap b = BitmapFactory.decodeStream(in);

            // Scales to the full screen width and a fixed 40 dp height regardless of the image's
            // aspect ratio; the false argument turns off bilinear filtering.
            Bitmap scaled = Bitmap.createScaledBitmap(b, UiDrawables.getScreenWidth(context),
                  UiDrawables.dipToPixels(40.0F), false);

            logo = new BitmapDrawable(context.getResources(), scaled);
            // Caches the scaled drawable in the nested theme object, so a later call with the same
            // orientation name returns it without decoding.
            prime.put(key, logo);
         } finally {
            try {
               // close runs even when decoding fails; errors from it, including the
               // NullPointerException of a null stream, are ignored.
               in.close();
            } catch (Exception e) {
            }
         }

         return logo;
      } catch (Exception e) {
      }
      return null;
   }

   /**
    * Resolves an object that may have a value in {@link ThemeStyles#themeJson}, but may have other
    * values belonging to a parent theme. Prevents infinite loops in inheritance.
    *
    * @param obj
    *            - key of the object to resolve
    * @throws Exception
    *             if the key has no value in the stored theme
    * @return the resolved object
    */
   public static JSONObject getResolvedObject(Context context, String obj) throws Exception {

      // marks what object we are currently processing
      // and prevents infinite loops
      inheritanceCounter++;
      // Records the key before any recursion, so a parent chain that leads back to it is detected
      // below.
      inheritanceVisited.put(inheritanceCounter, obj);

      // optString returns the entry's JSON text, which is parsed into a new JSONObject; the merge
      // below therefore works on a copy and never changes the entry inside themeJson.
      String resourceTypeName = themeJson.optString(obj, null);
      if (resourceTypeName == null) {
         // A missing key throws with the key name appended to the message; in loadConfig this
         // aborts the whole load and themeJson becomes an empty object.
         throw new Exception(JSONArray.Fa("") + obj);
      }
      JSONObject themeType = new JSONObject(resourceTypeName);
      // Only objects that name a parent are merged; an object without one is returned as parsed.
      if (themeType.has(VersionTracker.decode(""))) {

         // Cycle guard: when the parent name is already in the visited chain the object is
         // returned unmerged. Example: A names B and B names A; resolving A records A, the
         // recursion records B, B's parent A is found so B returns unmerged, then A merges B and
         // clears the map.
         if (inheritanceVisited.containsValue(themeType.getString(JSONArray.Fa("")))) {
            return themeType;
         }
         // Parents are resolved before merging, so a chain A to B to C merges C into B first and
         // then that result into A.
         final JSONObject inherited = getResolvedObject(context, themeType.getString(VersionTracker.decode("")));
         themeType = Utils.applyInheritance(inherited, themeType);
         // Utils.applyInheritance combines the resolved parent with the child; the parent entry is
         // then removed so the resolved object no longer names a parent.
         themeType.remove(JSONArray.Fa(""));

      }

      // Resets the visited chain after a merge or a parentless object, so the next key resolved
      // from loadConfig starts with only itself recorded.
      inheritanceVisited.clear();
      return themeType;
   }

   /**
    * The image for the webview on initialization, or null if one is not specified.
    */
   public static Drawable getImageDrawable(Context context) {
      InputStream in;
      Drawable background;
      try {
         // Two modes: when this first has check fails, a second has check decides between a
         // two-color gradient and null; otherwise a full-screen bitmap is loaded, scaled and
         // cached per orientation.
         if (!themeJson.has(VersionTracker.decode(""))) {
            if (themeJson.has(VersionTracker.decode(""))) {
               try {
                  // A stored Drawable is returned as it is and a missing entry gives null; JSON
                  // data throws ClassCastException and the catch builds the gradient.
                  background = (Drawable) themeJson.opt(JSONArray.Fa(""));
               } catch (ClassCastException c) {

                  int topGradientColor = Utils.getColor(themeJson.getString(VersionTracker.decode("")));
                  int bottomGradientColor = Utils.getColor(themeJson.getString(JSONArray.Fa("")));

                  // With TOP_BOTTOM the first array color is drawn at the top, so the value held
                  // in bottomGradientColor appears at the top edge and topGradientColor at the
                  // bottom.
                  background = new GradientDrawable(
                        android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] { bottomGradientColor, topGradientColor });

                  themeJson.put(VersionTracker.decode(""), background);
                  // The value returned is the one read back from the theme after the gradient has
                  // been stored, and the outer catch turns any failure of that read into null.
                  background = (Drawable) themeJson.opt(JSONArray.Fa(""));
               }
               return background;
            }
            return null;
         }

         // Per-orientation cache key, built the same way as in getIconDrawable but with its own
         // prefix.
         final String key = JSONArray.Fa("") + UiDrawables.getOrientationName(context);
         try {
            background = (Drawable) themeJson.opt(key);
         } catch (ClassCastException c) {
            background = null;
         }
         if (background != null) {
            return background;
         }

         /*
          * Load from original resource
          */

         final String fname = themeJson.getString(VersionTracker.decode(""));
         in = Utils.getPlatformIndependentFile(context,
               themeJson.optString(JSONArray.Fa(""), null), fname, null);

         try {

            Bitmap scaled;
            Bitmap b = BitmapFactory.decodeStream(in);

            // Scales to the full screen width and height, so the image is stretched to the
            // screen's aspect ratio without filtering.
            scaled = Bitmap.createScaledBitmap(b, UiDrawables.getScreenWidth(context),
                  UiDrawables.getScreenHeight(context), false);

            if (scaled == null) {
               // the image is wrong in some way.
               // just return a color
               background = new ColorDrawable(Color.CYAN);
            } else {
               // setGravity(TOP) positions the bitmap at the top of the drawable's bounds instead
               // of stretching it to fill them.
               background = new BitmapDrawable(context.getResources(), scaled);
               ((BitmapDrawable) background).setGravity(Gravity.TOP);
            }
            // Cached in the top-level theme under the orientation key, so a rotation back to an
            // earlier orientation name reuses the scaled bitmap.
            themeJson.put(key, background);

         } finally {
            try {
               in.close();
            } catch (Exception e) {
            }
         }
         return background;
      } catch (Exception e) {
      }
      return null;

   }

   /**
    * The image for the navigation bar, which should be shown in place of the title bar, or null if
    * one is not specified.
    */
   public static Drawable getScaledImageDrawable(Context context) {
      InputStream in;
      Drawable background;
      try {
         // Returns null unless the top-level entry and the nested file entry are both present.
         if (!themeJson.has(VersionTracker.decode(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(JSONArray.Fa(""));

         if (!prime.has(VersionTracker.decode(""))) {
            return null;
         }

         // Cached per orientation name inside the nested object rather than in the top-level
         // theme.
         final String key = JSONArray.Fa("") + UiDrawables.getOrientationName(context);
         try {
            background = (Drawable) prime.opt(key);
         } catch (ClassCastException c) {
            background = null;
         }
         if (background != null) {
            return background;
         }

         /*
          * Load from original resource
          */

         final String fname = prime.getString(VersionTracker.decode(""));
         in = Utils.getPlatformIndependentFile(context,
               themeJson.optString(JSONArray.Fa(""), null), fname, null);

         try {

            Bitmap scaled;
            Bitmap b = BitmapFactory.decodeStream(in);

            // Scaled to the screen width and a fixed 50 dp height, again without filtering and
            // regardless of the image's aspect ratio.
            scaled = Bitmap.createScaledBitmap(b,
                  UiDrawables.getScreenWidth(context),
                  UiDrawables.dipToPixels(50.0F),
                  false);

            Drawable.createFromStream(in, fname);

            background = new BitmapDrawable(context.getResources(), scaled);

            // Stored in the nested object so later calls for this orientation skip decoding and
            // scaling.
            prime.put(key, background);

         } finally {
            try {
               in.close();
            } catch (Exception e) {
            }
         }
         return background;
      } catch (Exception e) {
         // do nothing if the theme file does not provide a background
      }
      return null;
   }

   /**
    * The background for the view as a gradient, or null if one is not specified.
    */
   public static Drawable getGradientDrawable(Context context) {
      try {
         // Needs both the top-level entry and the nested color entry; without either the method
         // returns null.
         if (themeJson.has(JSONArray.Fa(""))) {

            JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

            if (prime.has(JSONArray.Fa(""))) {
               final String key = VersionTracker.decode("");
               // The cached drawable is returned when present; JSON data under the key throws
               // ClassCastException, which falls through to building a new gradient.
               if (prime.opt(key) != null) {
                  try {
                     return (Drawable) prime.opt(key);
                  } catch (ClassCastException c) {
                  }
               }

               // Both colors are read with getString, so a missing one throws and the method
               // returns null.
               int topGradientColor = Utils.getColor(prime.getString(JSONArray.Fa("")));
               int bottomGradientColor = Utils.getColor(prime.getString(VersionTracker.decode("")));

               // BOTTOM_TOP puts the first array color at the bottom, so topGradientColor is drawn
               // at the bottom edge; the trailing 0 is CornerGradientDrawable's orientation
               // argument.
               CornerGradientDrawable background = new CornerGradientDrawable(
                     android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP,
                     new int[] { topGradientColor, bottomGradientColor }, 0);

               // Stored so every later call returns this same instance.
               prime.put(key, background);

               return background;
            }
         }

      } catch (Exception e) {
         // do nothing if the theme file does not provide a background
      }
      return null;

   }

   /**
    * The primary font style of the theme.
    */
   public static TextStyle getFont(Context context) {
      TextStyle comFont;
      try {

         // Returns null when either the top-level entry or the nested font entry is missing.
         if (!themeJson.has(JSONArray.Fa(""))) {
            return null;
         }

         JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));

         if (!theme.has(JSONArray.Fa(""))) {
            return null;
         }
         try {
            // Returns a value that is already a TextStyle, or null when the entry is absent; JSON
            // data throws ClassCastException and the catch builds the TextStyle with Utils.getFont
            // from the whole nested object and stores it so a later read of that entry returns it.
            comFont = (TextStyle) theme.opt(VersionTracker.decode(""));
         } catch (ClassCastException c) {
            // this is a first setup and cast the font
            comFont = Utils.getFont(theme);
            theme.put(JSONArray.Fa(""), comFont);
            return comFont;
         }
         return comFont;

      } catch (Exception e) {
      }
      return null;

   }

   /**
    * The secondary font style of the theme.
    */
   public static TextStyle getAltFont(Context context) {
      TextStyle comFont;
      try {
         if (!themeJson.has(VersionTracker.decode(""))) {
            return null;
         }

         JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));

         // Returns null when the nested object lacks the font entry.
         if (!theme.has(VersionTracker.decode(""))) {
            return null;
         }

         try {
            // Same first-use pattern as getFont, but the TextStyle is built by Utils.getAFont from
            // a nested object, a key string and the colors white, black and black, then stored in
            // the theme object.
            comFont = (TextStyle) theme.opt(JSONArray.Fa(""));
         } catch (ClassCastException c) {
            // this is a first setup and cast the font
            comFont = Utils.getAFont(theme.getJSONObject(VersionTracker.decode("")), JSONArray.Fa(""), Color.WHITE, Color.BLACK, Color.BLACK);
            theme.put(VersionTracker.decode(""), comFont);
            return comFont;
         }
         return comFont;
      } catch (Exception e) {
      }
      return null;
   }

   /**
    * Returns a gradient with a border, rounded unless suppressed.
    */
   public static Drawable getStrokedGradient(Context context, boolean suppressRounding) {

      GradientDrawable background = null;
      try {
         if (!themeJson.has(VersionTracker.decode(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(JSONArray.Fa(""));

         if (!prime.has(VersionTracker.decode(""))) {
            return null;
         }

         // All four corners get the standard corner radius, applied below only when rounding is
         // not suppressed.
         float[] radii = new float[8];

         radii[0] = UiDrawables.getCornerRadius();
         radii[1] = radii[0];
         radii[2] = radii[0];
         radii[3] = radii[0];
         radii[4] = radii[0];
         radii[5] = radii[0];
         radii[6] = radii[0];
         radii[7] = radii[0];

         // Both colors are required; getString throws on a missing one and the method returns
         // null.
         int topGradientColor = Utils.getColor(prime.getString(JSONArray.Fa("")));
         int bottomGradientColor = Utils.getColor(prime.getString(VersionTracker.decode("")));

         // The color array is bottom then top with TOP_BOTTOM, so bottomGradientColor is drawn at
         // the top edge. A new drawable is built on every call and nothing is cached.
         background = new CornerGradientDrawable(
               android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
               new int[] { bottomGradientColor, topGradientColor }, 0);

         // 1-pixel border in the theme's border color, falling back to optString's default when
         // the entry is missing.
         background.setStroke(1, Utils.getColor(prime.optString(JSONArray.Fa(""), VersionTracker.decode(""))));
         
         if (!suppressRounding) {
            background.setCornerRadii(radii);
         }
         
         return background;

      } catch (Exception e) {
         // do nothing if the theme file does not provide a background
      }
      return null;
   }

   /**
    * The background for a selectable row, using a simple color per state, or null if no colors
    * are specified.
    */
   public static Drawable getSelectorGradient(Context context) {
      StateListDrawable background = null;
      try {
         if (!themeJson.has(JSONArray.Fa(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

         if (!prime.has(JSONArray.Fa(""))) {
            return null;
         }

         // Both colors are required; a missing one throws and the method returns null.
         int topGradientColor = Utils.getColor(prime.getString(VersionTracker.decode("")));
         int bottomGradientColor = Utils.getColor(prime.getString(JSONArray.Fa("")));

         // Each state is a solid color: the gradient repeats one color at both ends, the first
         // color for the normal state and the second for the selected state.
         GradientDrawable unselectedBackground = new CornerGradientDrawable(
               android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
               new int[] { topGradientColor, topGradientColor }, 0);

         GradientDrawable selectedBackground = new CornerGradientDrawable(
               android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
               new int[] { bottomGradientColor, bottomGradientColor },
               0);

         // Only the selected state uses the second color; pressed and focused fall through to the
         // WILD_CARD entry and show the first color.
         background = new StateListDrawable();
         background.addState(new int[] { android.R.attr.state_selected }, selectedBackground);
         background.addState(StateSet.WILD_CARD, unselectedBackground);

         return background;

      } catch (Exception e) {
         // do nothing if the theme file does not provide a background
      }
      return null;
   }

   /**
    * Draws an arrow on a selectable row, either as an image or as a drawn path.
    */
   public static void drawArrowIcon(Context context, boolean pressed, boolean emphasize, int width,
                                    int height, int imagePadding, Canvas canvas) {
      try {
         // Nothing is drawn when the top-level entry is missing or any later lookup or image load
         // fails.
         if (!themeJson.has(JSONArray.Fa(""))) {
            return;
         }

         JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

         // When both has checks fail the arrow is a loaded image; otherwise a chevron is stroked
         // in theme colors.
         if (!prime.has(JSONArray.Fa(""))
               && !prime.has(VersionTracker.decode(""))) {

            Bitmap arrowImage;
            // The normal state uses one image; pressed or emphasized uses the alternate image when
            // it is named, otherwise another image entry of the nested object.
            if (!pressed && !emphasize) {
               arrowImage = UiDrawables.loadImage(context,
                     JSONArray.Fa(""), prime.getString(VersionTracker.decode("")), -1, -1);

            } else {
               String iconAlt = prime.optString(JSONArray.Fa(""), null);
               if (iconAlt == null) {
                  arrowImage = UiDrawables.loadImage(
                        context, VersionTracker.decode(""), prime.getString(JSONArray.Fa("")), -1, -1);
               } else {
                  arrowImage = UiDrawables.loadImage(context, VersionTracker.decode(""), iconAlt, -1, -1);
               }
            }

            // Right-aligned with mediumSpacing left before the right edge and vertically centered;
            // >> 1 halves the free height, e.g. a height of 48 and an image height of 20 give y =
            // 14.
            canvas.drawBitmap(arrowImage,
                  width - arrowImage.getWidth() - UiDrawables.mediumSpacing,
                  (height - arrowImage.getHeight()) >> 1, null);
         } else {
            Paint linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.BUTT);

            // The stroke is 2 px below medium density (160 dpi) and 3 px otherwise; the density
            // comes from the system resources, not from the passed context.
            if (Resources.getSystem().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
               linePaint.setStrokeWidth(2.0F);
            } else {
               linePaint.setStrokeWidth(3.0F);
            }

            // Normal and highlighted states read separate color entries, each with an optString
            // fallback, so a missing color still draws.
            if (!pressed && !emphasize) {
               linePaint.setColor(Utils.getColor(prime.optString(JSONArray.Fa(""),
                     VersionTracker.decode(""))));
            } else {

               linePaint.setColor(Utils.getColor(prime.optString(JSONArray.Fa(""),
                     VersionTracker.decode(""))));
            }

            linePaint.setAntiAlias(true);

            // Chevron from (0, -5 dp) to (5 dp, 0) to (0, 5 dp): a '>' with its tip to the right,
            // 10 dp tall, drawn around the origin so the offset below can place it.
            Path path = new Path();
            path.moveTo(0.0F, -UiDrawables.dipToPixels(5.0F));
            path.lineTo(UiDrawables.dipToPixels(5.0F), 0.0F);
            path.lineTo(0.0F, UiDrawables.dipToPixels(5.0F));

            // The x offset is width minus smallPadding minus imagePadding plus the stroke width;
            // e.g. width 300, smallPadding 8, imagePadding 10 and stroke 3 give 285, so the tip
            // sits 5 dp further right. height >> 1 centers the chevron vertically.
            float indent = width - (UiDrawables.smallPadding + imagePadding - linePaint.getStrokeWidth());

            path.offset(indent, height >> 1);

            canvas.drawPath(path, linePaint);
         }

      } catch (Exception e) {
      }
   }

   /**
    * Returns a further font style of the theme, derived from another font entry.
    */
   public static TextStyle getSecondaryFont(Context context) {
      try {
         if (!themeJson.has(VersionTracker.decode(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(JSONArray.Fa(""));

         // Returns null when the nested object lacks the font entry.
         if (!prime.has(VersionTracker.decode(""))) {
            return null;
         }

         try {
            // Returns the stored TextStyle, or null when the entry is absent; JSON data throws
            // ClassCastException and the catch builds one with Utils.getAFont and stores it in the
            // nested object.
            return (TextStyle) prime.opt(JSONArray.Fa(""));
         } catch (ClassCastException c) {

            // this is a first setup and cast the font
            TextStyle comFont = Utils.getAFont(prime.getJSONObject(VersionTracker.decode("")), JSONArray.Fa(""), Color.WHITE, Color.BLACK, Color.BLACK);
            prime.put(VersionTracker.decode(""), comFont);
            return comFont;
         }
      } catch (Exception e) {
         // do nothing
      }
      return null;
   }

   /**
    * Returns a further font style of the theme, derived from another font entry.
    */
   public static TextStyle getTertiaryFont(Context context) {
      try {
         if (!themeJson.has(JSONArray.Fa(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

         // Returns null when the nested object lacks the font entry.
         if (!prime.has(JSONArray.Fa(""))) {
            return null;
         }

         try {
            // Same first-use pattern as getSecondaryFont, reading its own entry and building from
            // its own nested object.
            return (TextStyle) prime.opt(VersionTracker.decode(""));
         } catch (ClassCastException c) {

            // this is a first setup and cast the font
            TextStyle comFont = Utils.getAFont(prime.getJSONObject(JSONArray.Fa("")), VersionTracker.decode(""), Color.WHITE, Color.BLACK, Color.BLACK);
            prime.put(JSONArray.Fa(""), comFont);
            return comFont;
         }
      } catch (Exception e) {
         // do nothing
      }
      return null;
   }

   /**
    * Draws an arrow (&gt;) on a selectable row in the indicated color. The border color is used
    * when pressed or emphasized, unless it is -2.
    */
   public static void drawArrow(Context context, int textColor, int borderColor, boolean pressed,
                                boolean emphasize, int width, int height, int imagePadding,
                                Canvas canvas) {

      try {

         Paint linePaint = new Paint();
         linePaint.setStyle(Paint.Style.STROKE);
         linePaint.setStrokeCap(Paint.Cap.BUTT);

         // Same density rule as the chevron branch of drawArrowIcon: 2 px below medium density, 3
         // px otherwise.
         if (Resources.getSystem().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            linePaint.setStrokeWidth(2.0F);
         } else {
            linePaint.setStrokeWidth(3.0F);
         }

         // The normal state uses textColor; the highlighted state uses borderColor unless it is
         // the marker -2, in which case textColor is kept. As an ARGB value -2 is an opaque
         // near-white, so that exact color cannot be used as a highlight.
         if (!pressed && !emphasize) {
            linePaint.setColor(textColor);
         } else {

            if (borderColor != -2) {
               linePaint.setColor(borderColor);
            } else {
               linePaint.setColor(textColor);
            }
         }

         linePaint.setAntiAlias(true);

         // Path geometry and placement match drawArrowIcon's chevron, so both arrows line up for
         // the same width and padding.
         Path path = new Path();
         path.moveTo(0.0F, -UiDrawables.dipToPixels(5.0F));
         path.lineTo(UiDrawables.dipToPixels(5.0F), 0.0F);
         path.lineTo(0.0F, UiDrawables.dipToPixels(5.0F));

         float indent = width - (UiDrawables.smallPadding + imagePadding - linePaint.getStrokeWidth());

         path.offset(indent, height >> 1);

         canvas.drawPath(path, linePaint);

      } catch (Exception e) {
      }
   }

   /**
    * Returns a font style nested two levels deep in the theme.
    */
   public static TextStyle getNestedFont(Context context) {
      try {
         if (!themeJson.has(JSONArray.Fa(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

         // Each level checks its entry before stepping in, so a missing level returns null before
         // any font work.
         if (!prime.has(JSONArray.Fa(""))) {
            return null;
         }

         // Steps into the second nested level; the TextStyle is cached at this level, not at the
         // first.
         prime = prime.getJSONObject(VersionTracker.decode(""));

         if (!prime.has(JSONArray.Fa(""))) {
            return null;
         }

         try {
            // Same first-use pattern: a stored TextStyle or null is returned, JSON data triggers
            // building with Utils.getAFont and storing in this level's object.
            return (TextStyle) prime.opt(VersionTracker.decode(""));
         } catch (ClassCastException c) {
            // this is a first setup and cast the font
            TextStyle comFont = Utils.getAFont(prime.getJSONObject(JSONArray.Fa("")), VersionTracker.decode(""), Color.WHITE, Color.BLACK, Color.BLACK);
            prime.put(JSONArray.Fa(""), comFont);
            return comFont;
         }
      } catch (Exception e) {

      }
      return null;

   }

   /**
    * Returns the horizontal alignment configured in the theme as a {@link Gravity} value, or 0.
    */
   public static int getAlignmentFromConfig(Context context) {
      try {
         if (themeJson.has(JSONArray.Fa(""))) {

            JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

            // getString throws when the alignment entry is absent, and the catch yields NO_GRAVITY
            // (0); a value matching none of the three names also yields 0.
            final String alignment = prime.getString(JSONArray.Fa(""));
            // The names are compared in the order left, right, center, and the first match decides
            // the result.
            if (VersionTracker.decode("").equals(alignment)) {
               return Gravity.LEFT;
            }
            if (JSONArray.Fa("").equals(alignment)) {
               return Gravity.RIGHT;
            }
            if (VersionTracker.decode("").equals(alignment)) {
               return Gravity.CENTER;
            }
         }

      } catch (Exception e) {
         // do nothing if the theme file does not provide a alignment
      }
      return Gravity.NO_GRAVITY;
   }

   /**
    * Returns the horizontal alignment for the given container as a {@link Gravity} value, or 0.
    */
   public static int getAlignmentForKey(String containerName) {
      try {
         if (themeJson.has(JSONArray.Fa(""))) {

            JSONObject prime = themeJson.getJSONObject(VersionTracker.decode(""));

            // The container name selects one of three lookups: two read the alignment from a
            // further nested object, the third reads it directly from this nested object. A null
            // container name throws and the method returns NO_GRAVITY.
            if (containerName.equals(JSONArray.Fa(""))) {
               if (prime.has(VersionTracker.decode(""))) {
                  final String alignment = prime.getJSONObject(JSONArray.Fa(""))
                        .getString(VersionTracker.decode(""));
                  if (JSONArray.Fa("").equals(alignment)) {
                     return Gravity.LEFT;
                  }
                  if (VersionTracker.decode("").equals(alignment)) {
                     return Gravity.RIGHT;
                  }
                  if (JSONArray.Fa("").equals(alignment)) {
                     return Gravity.CENTER;
                  }
               }
            } else if (containerName.equals(VersionTracker.decode(""))) {
               if (prime.has(JSONArray.Fa(""))) {
                  final String alignment = prime.getJSONObject(VersionTracker.decode(""))
                        .getString(JSONArray.Fa(""));
                  if (VersionTracker.decode("").equals(alignment)) {
                     return Gravity.LEFT;
                  }
                  if (JSONArray.Fa("").equals(alignment)) {
                     return Gravity.RIGHT;
                  }
                  if (VersionTracker.decode("").equals(alignment)) {
                     return Gravity.CENTER;
                  }
               }
            } else if (containerName.equals(JSONArray.Fa("")) && prime.has(VersionTracker.decode(""))) {
               // For the third container the entry's presence is part of the branch condition, so
               // a missing entry skips straight to NO_GRAVITY.
               final String alignment = prime.getString(JSONArray.Fa(""));
               if (VersionTracker.decode("").equals(alignment)) {
                  return Gravity.LEFT;
               }
               if (JSONArray.Fa("").equals(alignment)) {
                  return Gravity.RIGHT;
               }
               if (VersionTracker.decode("").equals(alignment)) {
                  return Gravity.CENTER;
               }
            }
         }

      } catch (Exception e) {
         // do nothing if the theme file does not provide an alignment
      }
      return Gravity.NO_GRAVITY;
   }

   /**
    * Returns a font style nested two levels deep in the theme.
    */
   public static TextStyle getDeepNestedFont(Context context) {
      try {
         if (!themeJson.has(VersionTracker.decode(""))) {
            return null;
         }

         JSONObject prime = themeJson.getJSONObject(JSONArray.Fa(""));

         // Returns null when the first nested level lacks the next entry.
         if (!prime.has(VersionTracker.decode(""))) {
            return null;
         }

         // Steps into the second nested level, where the TextStyle is looked up and cached.
         prime = prime.getJSONObject(JSONArray.Fa(""));

         if (!prime.has(VersionTracker.decode(""))) {
            return null;
         }

         try {
            // Same first-use pattern as getNestedFont, with its own entries.
            return (TextStyle) prime.opt(JSONArray.Fa(""));
         } catch (ClassCastException c) {

            // this is a first setup and cast the font
            TextStyle comFont = Utils.getAFont(prime.getJSONObject(VersionTracker.decode("")), JSONArray.Fa(""), Color.WHITE, Color.BLACK, Color.BLACK);
            prime.put(VersionTracker.decode(""), comFont);
            return comFont;
         }
      } catch (Exception e) {

      }
      return null;
   }

   /**
    * Draws a bitmap at the right edge, vertically centered. The secondary bitmap is used when
    * pressed or emphasized, if present.
    */
   public static void drawAlignedBitmap(Context context, Bitmap primary, Bitmap secondary,
                                        boolean pressed, boolean emphasize,
                                        int width, int height, Canvas canvas) {

      Bitmap aBitmap = primary;
      // The secondary bitmap replaces the primary only when highlighted and non-null, so a missing
      // secondary falls back to the primary.
      if ((pressed || emphasize) &&
            secondary != null) {
         aBitmap = secondary;
      }

      try {
         // Same right-aligned, vertically centered placement as the image branch of drawArrowIcon;
         // a null bitmap throws and nothing is drawn.
         canvas.drawBitmap(aBitmap,
               width - aBitmap.getWidth() - UiDrawables.mediumSpacing,
               (height - aBitmap.getHeight()) >> 1, null);
      } catch (Exception e) {
      }

   }

   /**
    * Applies spans to a string: one font style on the title part and another, underlined, on
    * the rest.
    */
   public static void applySpans(Context context, SpannableString spannedText, String title,
                                 String detail) {
      try {
         if (themeJson.has(JSONArray.Fa(""))) {
            JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));

            // Two nested style objects, one for the title part and one for the rest; getJSONObject
            // throws when either is missing and no span is applied.
            JSONObject name = theme.getJSONObject(JSONArray.Fa(""));
            JSONObject toSelect = theme.getJSONObject(VersionTracker.decode(""));

            TextStyle nameFont = null;
            TextStyle toSelectFont = null;

            try {
               // Both fonts are read in one try; if either cast throws, both are rebuilt with
               // Utils.getFont and stored in their style objects.
               nameFont = (TextStyle) name.opt(JSONArray.Fa(""));
               toSelectFont = (TextStyle) toSelect.opt(VersionTracker.decode(""));
            } catch (ClassCastException c) {
               // not cast yet
               nameFont = Utils.getFont(name);
               toSelectFont = Utils.getFont(toSelect);
               name.put(JSONArray.Fa(""), nameFont);
               toSelect.put(VersionTracker.decode(""), toSelectFont);
            }

            // The title spans title.length() + 1 characters, the title and the character after it.
            // Example: title "Name" in "Name Select" (11 chars) styles 0 to 5, "Name ", and the
            // rest styles 5 to 11, "Select". Text shorter than title.length() + 1 makes setSpan
            // throw and skips the remaining spans.
            spannedText.setSpan(new ForegroundColorSpan(nameFont.getTextColor()), 0, title.length() + 1, 0);
            // AbsoluteSizeSpan with dip set to true reads the caption size as density-independent
            // pixels; the float size is truncated to an int.
            spannedText.setSpan(new AbsoluteSizeSpan((int) nameFont.getCaptionSize(), true), 0, title.length() + 1, 0);
            // StyleSpan copies the typeface's style flags, such as bold or italic, onto the title
            // range.
            spannedText.setSpan(new StyleSpan(nameFont.getTypeface().getStyle()), 0, title.length() + 1, 0);
            spannedText.setSpan(nameFont.getTypeface(), 0, title.length() + 1, 0);

            // The detail part gets the second style in the same four steps, from the end of the
            // title range to the end of the text.
            spannedText.setSpan(new ForegroundColorSpan(toSelectFont.getTextColor()), title.length() + 1, spannedText.length(), 0);
            spannedText.setSpan(new AbsoluteSizeSpan((int) toSelectFont.getCaptionSize(), true), title.length() + 1, spannedText.length(), 0);
            spannedText.setSpan(new StyleSpan(toSelectFont.getTypeface().getStyle()), title.length() + 1, spannedText.length(), 0);
            spannedText.setSpan(toSelectFont.getTypeface(), title.length() + 1, spannedText.length(), 0);

            // Only the detail part is underlined.
            spannedText.setSpan(new UnderlineSpan(), title.length() + 1, spannedText.length(), 0);
         } else {
            getDeepNestedFont(context);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Applies the background style on a row using the theme's row colors.
    *
    * @see #applyRowBackground(ATableRow, int, JSONObject, boolean)
    */
   public static void applyRowBackgroundState(ATableRow item, int contentType,
                                              boolean suppressRounding) {

      // Same steps as applyRowBackground, but the element theme is the nested object inside
      // themeJson rather than a passed object, so the cached state list is stored in themeJson
      // itself and shared by every row that calls this.
      try {

         int topGradientColor = -1;
         int bottomGradientColor = -1;
         // As in applyRowBackground, the defaults give a white gradient with a gray border when
         // neither a custom color nor theme data applies.
         int borderColor = Color.GRAY;

         JSONObject elementTheme = null;
         StateListDrawable bg = null;

         // rows with their own background color use it instead of the theme
         if (item.hasCustomBackground()) {
            topGradientColor = item.getBackgroundColor();
            bottomGradientColor = item.getBackgroundColor();
         } else {
            if (themeJson.has(JSONArray.Fa(""))) {

               // getJSONObject throws when the entry holds no object, and the outer catch leaves
               // the row unchanged.
               elementTheme = themeJson.getJSONObject(VersionTracker.decode(""));
               try {

                  Object unselectedDrawable = null;
                  // Each content type reads its own cached entry; JSON data throws
                  // ClassCastException, which is swallowed and leads to a rebuild.
                  switch (contentType) {
                     case 0:
                        unselectedDrawable = elementTheme.opt(JSONArray.Fa(""));
                        break;
                     case 1:
                        unselectedDrawable = elementTheme.opt(JSONArray.Fa(""));
                        break;
                     case 2:
                        unselectedDrawable = elementTheme.opt(VersionTracker.decode(""));
                        break;
                     default:
                        unselectedDrawable = elementTheme.opt(VersionTracker.decode(""));
                        break;
                  }
                  if (unselectedDrawable != null) {
                     bg = (StateListDrawable) unselectedDrawable;
                  }
               } catch (ClassCastException c) {

                  // this could happen the first time this is called
               }

            }
         }
         if (bg == null) {

            float[] radii = new float[8];

            // decide how to apply gradient and roundness based on the
            // contenttype
            int orientation = 1;
            // Same corner rules as applyRowBackground: 0 all corners, 1 the top two, 2 the bottom
            // two, others square.
            switch (contentType) {
               case 0:
                  orientation = 0;
                  radii[0] = UiDrawables.getCornerRadius();
                  radii[1] = radii[0];
                  radii[2] = radii[0];
                  radii[3] = radii[0];
                  radii[4] = radii[0];
                  radii[5] = radii[0];
                  radii[6] = radii[0];
                  radii[7] = radii[0];
                  break;
               case 1:
                  orientation = 1;
                  radii[0] = UiDrawables.getCornerRadius();
                  radii[1] = radii[0];
                  radii[2] = radii[0];
                  radii[3] = radii[0];
                  break;
               case 2:
                  orientation = 0;

                  radii[4] = UiDrawables.getCornerRadius();
                  radii[5] = radii[4];
                  radii[6] = radii[4];
                  radii[7] = radii[4];
                  break;
               default:
                  break;
            }

            if (elementTheme != null) {
               // Unselected colors use optString fallbacks, so missing entries do not stop the
               // build.
               topGradientColor = Utils.getColor(elementTheme.optString(JSONArray.Fa(""),
                     VersionTracker.decode("")));
               bottomGradientColor = Utils.getColor(elementTheme.optString(JSONArray.Fa(""),
                     VersionTracker.decode("")));

               borderColor = Utils.getColor(elementTheme.optString(JSONArray.Fa(""),
                     VersionTracker.decode("")));
            }

            GradientDrawable unselectedBackground = new CornerGradientDrawable(
                  android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor },
                  orientation);

            try {
               if (elementTheme != null) {
                  // The multi-stop gradient replaces the plain one when the stop list is valid; a
                  // JSONException keeps the plain gradient.
                  unselectedBackground = getRainbowGradient(elementTheme, false, orientation);
               }
            } catch (JSONException e1) {
            }

            if (!suppressRounding) {
               unselectedBackground.setCornerRadii(radii);
            }
            unselectedBackground.setStroke(1, borderColor);

            if (elementTheme != null) {
               // Selected colors use getString, so a missing one throws and the row keeps its
               // previous background.
               topGradientColor = Utils.getColor(elementTheme.getString(JSONArray.Fa("")));
               bottomGradientColor = Utils.getColor(elementTheme.getString(VersionTracker.decode("")));
               borderColor = Utils.getColor(elementTheme.optString(JSONArray.Fa(""),
                     VersionTracker.decode("")));

            }

            GradientDrawable selectedBackground = new CornerGradientDrawable(
                  android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor },
                  orientation);

            try {
               if (elementTheme != null) {
                  selectedBackground = getRainbowGradient(elementTheme, true, orientation);
               }
            } catch (JSONException e1) {
            }

            if (!suppressRounding) {
               selectedBackground.setCornerRadii(radii);
            }
            selectedBackground.setStroke(1, borderColor);

            bg = new StateListDrawable();
            // Highlight states are added before WILD_CARD because the first matching state set
            // wins.
            bg.addState(new int[] { android.R.attr.state_selected }, selectedBackground);
            bg.addState(new int[] { android.R.attr.state_pressed }, selectedBackground);
            bg.addState(new int[] { android.R.attr.state_focused }, selectedBackground);
            bg.addState(StateSet.WILD_CARD, unselectedBackground);

            if (elementTheme != null) {
               // Caches the state list in the nested object inside themeJson so later rows reuse
               // it.
               elementTheme.put(JSONArray.Fa(""), bg);
            }
         }

         // The row always gets a background when no step before has thrown, themed or built from
         // defaults.
         item.setBackgroundDrawable(bg);

      } catch (Exception e) {
         // leave the row unchanged if the theme does not provide background colors
      }
   }

   /**
    * Returns the horizontal alignment configured in the theme as a {@link Gravity} value, or 0.
    *
    * @see android.view.Gravity
    */
   public static int getGravityFromConfig(Context context) {
      try {
         if (themeJson.has(JSONArray.Fa(""))) {
            JSONObject b = themeJson.getJSONObject(VersionTracker.decode(""));

            // Same mapping as getAlignmentFromConfig: left, right or center, otherwise NO_GRAVITY
            // (0), including when the entry is missing.
            final String alignment = b.getString(JSONArray.Fa(""));
            if (VersionTracker.decode("").equals(alignment)) {
               return Gravity.LEFT;
            }
            if (JSONArray.Fa("").equals(alignment)) {
               return Gravity.RIGHT;
            }
            if (VersionTracker.decode("").equals(alignment)) {
               return Gravity.CENTER;
            }

         }

      } catch (Exception e) {
      }
      return Gravity.NO_GRAVITY;
   }

   /**
    * Applies a style (font, background, alignment) from theme on the indicated object in a
    * group/list object.
    *
    * @param styleListIndex
    *            an index of the object in the group (if a group is used)
    */
   public static void applyStyleByIndex(Context context, TextView textView, AToggleButton btn, int styleListIndex) {

      // Each index reads a style object two levels deep in themeJson and applies it; indices
      // outside 0 to 9 do nothing. Exceptions are caught per case, so a missing entry leaves the
      // view partly or wholly unstyled.
      switch (styleListIndex) {
         case 0: {
            try {
               // Index 0 applies font, alignment and a padded input background. The embossed
               // branch casts textView to EditText, so it expects an EditText; another TextView
               // makes the cast throw after the padding was zeroed, leaving the old background.
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     // A value that is already a TextStyle is returned; JSON data throws
                     // ClassCastException and is replaced by Utils.getFont's result. An absent
                     // entry gives null, the next line throws and the view stays unstyled.
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time cast
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  // Size is set in scaled pixels, so it follows the user's font scale setting.
                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  // optString defaults to an empty string, which matches none of the names and
                  // leaves gravity unchanged. Left and right are combined with CENTER_VERTICAL;
                  // CENTER already centers both axes.
                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  // Padding is cleared first so the transparent case has none; the embossed case
                  // sets it again below.
                  textView.setPadding(0, 0, 0, 0);

                  if (theme.has(JSONArray.Fa(""))) {
                     // When the flag entry exists and is true, the view gets a solid-color button
                     // background from one theme color, with an optString fallback, plus
                     // mediumSpacing padding on every side; false or a missing entry gives a
                     // transparent background. getBoolean throws on a non-boolean value.
                     if (theme.getBoolean(VersionTracker.decode(""))) {
                        int color = Utils.getColor(theme.optString(JSONArray.Fa(""),
                              VersionTracker.decode("")));
                        int colors[] = { color, color };
                        Drawable inputField = UiDrawables.createGradientButton(colors, colors);

                        ((EditText) textView).setBackgroundDrawable(inputField);
                        textView.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing,
                              UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
                     } else {
                        Drawable inputField = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(inputField);
                     }
                  } else {
                     // default to non embossing
                     Drawable inputField = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(inputField);
                  }
               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 1: {

            // Index 1 is the same as index 0 except that the background is set on the TextView
            // directly, so any TextView works.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time load
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  textView.setPadding(0, 0, 0, 0);

                  if (theme.has(JSONArray.Fa(""))) {
                     // Same embossing rule as index 0: a true flag gives a filled background and
                     // mediumSpacing padding, otherwise transparent.
                     if (theme.getBoolean(VersionTracker.decode(""))) {
                        int color = Utils.getColor(theme.optString(JSONArray.Fa(""),
                              VersionTracker.decode("")));
                        int colors[] = { color, color };
                        Drawable inputField = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(inputField);
                        textView.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing,
                              UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
                     } else {
                        Drawable inputField = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(inputField);
                     }
                  } else {
                     // default to non embossing
                     Drawable inputField = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(inputField);
                  }

               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 2: {
            // Index 2 applies only font and alignment; padding and background are left as they
            // were.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time cast
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }
               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 3: {

            // Index 3 sets only the toggle button's alignment; textView is not used, a null btn
            // throws and is ignored, and getString throws when the alignment entry is missing.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  final String alignment = theme.getString(VersionTracker.decode(""));

                  if (JSONArray.Fa("").equals(alignment)) {
                     btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     btn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     btn.setGravity(Gravity.CENTER);
                  }

               }

            } catch (Exception e) {

            }

            return;
         }
         case 4: {
            // Index 4 applies font and alignment only, like index 2.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time cast
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }
               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 5: {
            // Index 5 also applies font and alignment only, using its own nested style object.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 6: {
            // Index 6 applies font, alignment, zero padding and the optional embossed background,
            // like index 1.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  // Padding is reset here too, so a transparent background carries no leftover
                  // padding from an earlier styling of the same view.
                  textView.setPadding(0, 0, 0, 0);

                  if (theme.has(VersionTracker.decode(""))) {
                     if (theme.getBoolean(JSONArray.Fa(""))) {
                        int color = Utils.getColor(theme.optString(VersionTracker.decode(""),
                              JSONArray.Fa("")));
                        int colors[] = { color, color };
                        Drawable inputField = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(inputField);
                        textView.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing,
                              UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
                     } else {
                        Drawable inputField = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(inputField);
                     }
                  } else {
                     // default to non embossing
                     Drawable inputField = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(inputField);
                  }

               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {
            }

            return;
         }
         case 7: {
            // Index 7 follows the same steps as index 6 with its own style object.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  textView.setPadding(0, 0, 0, 0);

                  if (theme.has(VersionTracker.decode(""))) {
                     if (theme.getBoolean(JSONArray.Fa(""))) {
                        int color = Utils.getColor(theme.optString(VersionTracker.decode(""),
                              JSONArray.Fa("")));
                        int colors[] = { color, color };
                        Drawable inputField = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(inputField);
                        textView.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing,
                              UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);
                     } else {
                        Drawable inputField = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(inputField);
                     }
                  } else {
                     // default to non embossing
                     Drawable inputField = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(inputField);
                  }

               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 8: {

            // Index 8 follows the same steps as index 1: font, alignment, zero padding and the
            // optional embossed background.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  textView.setPadding(0, 0, 0, 0);

                  if (theme.has(JSONArray.Fa(""))) {
                     if (theme.getBoolean(VersionTracker.decode(""))) {
                        int color = Utils.getColor(theme.optString(JSONArray.Fa(""),
                              VersionTracker.decode("")));
                        int colors[] = { color, color };
                        Drawable inputField = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(inputField);
                        textView.setPadding(UiDrawables.mediumSpacing, UiDrawables.mediumSpacing,
                              UiDrawables.mediumSpacing, UiDrawables.mediumSpacing);

                     } else {
                        Drawable inputField = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(inputField);
                     }
                  } else {
                     // default to non embossing
                     Drawable inputField = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(inputField);
                  }

               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;

         }
         case 9: {

            // Index 9 applies font and alignment only.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first time cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

               } else {
                  getDeepNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         // Unknown indices reach the end of the switch and leave both views untouched.
         default:
            // we should never get here

      }

   }

   /**
    * Applies a font style from theme to the given text view.
    */
   public static void applyTextStyle(Context context, TextView textView) {
      try {
         // Font and alignment are applied independently: each needs its own entry in the nested
         // object, and a missing one skips only that part.
         if (themeJson.has(JSONArray.Fa(""))) {
            JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
            if (theme.has(JSONArray.Fa(""))) {
               TextStyle aFont;

               try {
                  // Same first-use caching as the indexed styles: a stored TextStyle is used, JSON
                  // data is replaced by Utils.getFont's result.
                  aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
               } catch (ClassCastException c) {
                  // first time
                  aFont = Utils.getFont(theme);
                  theme.put(JSONArray.Fa(""), aFont);
               }

               textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
               textView.setTextColor(aFont.getTextColor());
               textView.setTypeface(aFont.getTypeface());
            }

            if (theme.has(VersionTracker.decode(""))) {
               // Unlike the indexed styles, left and right are set without CENTER_VERTICAL, and
               // TextView adds TOP when no vertical gravity is given, so the text sits at the top.
               final String alignment = theme.getString(JSONArray.Fa(""));

               if (VersionTracker.decode("").equals(alignment)) {
                  textView.setGravity(Gravity.LEFT);
               } else if (JSONArray.Fa("").equals(alignment)) {
                  textView.setGravity(Gravity.RIGHT);
               } else if (VersionTracker.decode("").equals(alignment)) {
                  textView.setGravity(Gravity.CENTER);
               }

            }
         }

      } catch (Exception e) {
      }

   }

   /**
    * Applies a default font style from theme to the given spanned text.
    */
   public static void applySpanStyle(Context context, SpannableString spannedText) {

      try {

         if (themeJson.has(JSONArray.Fa(""))) {
            JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));

            TextStyle comFont;
            try {
               // Cached TextStyle from the nested object, built and stored on first use as
               // elsewhere in this class.
               comFont = (TextStyle) theme.opt(JSONArray.Fa(""));
            } catch (ClassCastException c) {
               // first cast
               comFont = Utils.getFont(theme);
               theme.put(VersionTracker.decode(""), comFont);
            }

            // All three spans cover the whole string; SPAN_EXCLUSIVE_INCLUSIVE makes text inserted
            // at the end take the style while text inserted at the start does not.
            spannedText.setSpan(new ForegroundColorSpan(comFont.getTextColor()), 0, spannedText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(new AbsoluteSizeSpan((int) comFont.getCaptionSize(), true), 0, spannedText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannedText.setSpan(comFont.getTypeface(), 0, spannedText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
         } else {

            getDeepNestedFont(context);
         }

      } catch (Exception ex) {
      }
   }

   /**
    * Applies a button style from theme.
    *
    * @param button
    *            which button will change.
    * @param itemAlt
    *            contains the {@link ContentType} style, overriding the theme style
    * @param contentType
    *            selects which corners are rounded
    * @param flip
    *            true to use the pressed style, false otherwise
    */
   public static void applyButtonStyle(Context context, Button button, JSONObject itemAlt,
                                       int contentType, boolean flip) {
      try {
         JSONObject primitive = null;

         // primitive stays null when the theme has no entry; the first optString call then throws
         // and the button is left unchanged.
         if (themeJson.has(JSONArray.Fa(""))) {
            primitive = themeJson.getJSONObject(VersionTracker.decode(""));
         }

         float[] radii = new float[8];

         // Corners by content type: 0 rounds all four, 1 rounds the left two (top-left and
         // bottom-left, indices 0, 1, 6 and 7), 2 rounds the right two (indices 2 to 5), anything
         // else is square.
         switch (contentType) {
            case 0:
               radii[0] = UiDrawables.getCornerRadius();
               radii[1] = radii[0];
               radii[2] = radii[0];
               radii[3] = radii[0];
               radii[4] = radii[0];
               radii[5] = radii[0];
               radii[6] = radii[0];
               radii[7] = radii[0];
               break;
            case 1:
               radii[0] = UiDrawables.getCornerRadius();
               radii[1] = radii[0];
               radii[6] = radii[0];
               radii[7] = radii[0];
               break;
            case 2:
               radii[2] = UiDrawables.getCornerRadius();
               radii[3] = radii[2];
               radii[4] = radii[2];
               radii[5] = radii[2];
               break;
            default:
               break;

         }
         int colors[];

         // Standard colors come from the theme with optString fallbacks and are replaced as a pair
         // by itemAlt's when itemAlt has the override entry; a null itemAlt throws and leaves the
         // button unchanged.
         int topGradientColor = Utils.getColor(primitive.optString(JSONArray.Fa(""),
               VersionTracker.decode("")));
         int bottomGradientColor = Utils.getColor(primitive.optString(JSONArray.Fa(""),
               VersionTracker.decode("")));

         if (itemAlt.has(JSONArray.Fa(""))) {

            topGradientColor = Utils.getColor(itemAlt.optString(VersionTracker.decode(""), JSONArray.Fa("")));
            bottomGradientColor = Utils.getColor(itemAlt.optString(VersionTracker.decode(""), JSONArray.Fa("")));
         }

         colors = new int[] { topGradientColor, bottomGradientColor };

         // Plain GradientDrawable with a 1-pixel gray border; unlike the row backgrounds, no
         // multi-stop gradient is tried.
         GradientDrawable btnForStandardGradient = new GradientDrawable(
               GradientDrawable.Orientation.TOP_BOTTOM, colors);

         // Apply the button radius
         btnForStandardGradient.setCornerRadii(radii);
         btnForStandardGradient.setStroke(1, Color.GRAY);

         // Pressed colors follow the same rule: theme values first, then itemAlt's override pair
         // when present.
         topGradientColor = Utils.getColor(primitive.optString(VersionTracker.decode(""),
               JSONArray.Fa("")));
         bottomGradientColor = Utils.getColor(primitive.optString(VersionTracker.decode(""),
               JSONArray.Fa("")));
         if (itemAlt.has(VersionTracker.decode(""))) {

            topGradientColor = Utils.getColor(itemAlt.optString(JSONArray.Fa(""),
                  VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(itemAlt.optString(JSONArray.Fa(""),
                  VersionTracker.decode("")));
         }
         colors = new int[] { topGradientColor, bottomGradientColor };

         GradientDrawable btnForDownGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

         // Apply the button radius
         btnForDownGradient.setCornerRadii(radii);
         btnForDownGradient.setStroke(1, Color.GRAY);

         TextStyle fontStyle;
         try {
            // Font: the theme's cached TextStyle, replaced by itemAlt's when present. If either
            // cast throws, both are rebuilt with Utils.getFont and stored in their own objects.
            fontStyle = (TextStyle) primitive.opt(JSONArray.Fa(""));
            if (itemAlt.has(VersionTracker.decode(""))) {
               fontStyle = (TextStyle) itemAlt.opt(JSONArray.Fa(""));
            }
         } catch (ClassCastException a) {
            // first time through cast them for efficiency and keep
            fontStyle = Utils.getFont(primitive);
            primitive.put(VersionTracker.decode(""), fontStyle);

            if (itemAlt.has(JSONArray.Fa(""))) {
               fontStyle = Utils.getFont(itemAlt);
               itemAlt.put(VersionTracker.decode(""), fontStyle);
            }
         }

         // flip selects the pressed look: the down gradient with the style's background color as
         // text color; otherwise the standard gradient with its text color. Only one drawable is
         // set, so the button does not change look on touch.
         if (flip) {
            button.setBackgroundDrawable(btnForDownGradient);
            button.setTextColor(fontStyle.getBackgroundColor());
         } else {
            button.setBackgroundDrawable(btnForStandardGradient);
            button.setTextColor(fontStyle.getTextColor());
         }

         // Size in sp and centered text apply in both looks.
         button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getCaptionSize());
         button.setTypeface(fontStyle.getTypeface());

         button.setGravity(Gravity.CENTER);

      } catch (Exception e) {

      }
   }

   /**
    * Blend two colors.
    *
    * @param start
    *            base color
    * @param end
    *            second color
    * @param position
    *            the blending between the two colors. 0 &lt;= position &lt;= 1
    * @return blended color
    */
   private static int blendColor(final int start, final int end, final double position) {
      // Linear mix per channel: start + (end - start) * position. Example: red 200 towards 100 at
      // 0.25 gives 200 + (-100 * 0.25) = 175. Alpha is not mixed; Color.rgb makes the result
      // opaque.
      final int r = clampColorChannel(Color.red(start) + ((Color.red(end) - Color.red(start)) * position));
      final int g = clampColorChannel(Color.green(start) + ((Color.green(end) - Color.green(start)) * position));
      final int b = clampColorChannel(Color.blue(start) + ((Color.blue(end) - Color.blue(start)) * position));
      return Color.rgb(r, g, b);
   }

   /**
    * Generates a selectable background from the colors in the theme, overridden by those in
    * itemAlt if present.
    *
    * @return the background, or null if it could not be built
    */
   public static Drawable getSelectorBackground(Context context, JSONObject itemAlt, int contentType) {

      StateListDrawable background = null;
      try {
         JSONObject primitive;

         // primitive is two levels deep; when the top-level entry is missing it stays null, the
         // first optString call throws and the method returns null.
         if (themeJson.has(JSONArray.Fa(""))) {
            primitive = themeJson.getJSONObject(VersionTracker.decode(""))
                  .getJSONObject(JSONArray.Fa(""));

         } else {
            primitive = null;
         }

         float[] radii = new float[8];

         // Same corner rules as applyButtonStyle: 0 all, 1 the left two, 2 the right two, others
         // square.
         switch (contentType) {
            case 0:
               radii[0] = UiDrawables.getCornerRadius();
               radii[1] = radii[0];
               radii[2] = radii[0];
               radii[3] = radii[0];
               radii[4] = radii[0];
               radii[5] = radii[0];
               radii[6] = radii[0];
               radii[7] = radii[0];
               break;
            case 1:
               radii[0] = UiDrawables.getCornerRadius();
               radii[1] = radii[0];
               radii[6] = radii[0];
               radii[7] = radii[0];
               break;
            case 2:
               radii[2] = UiDrawables.getCornerRadius();
               radii[3] = radii[2];
               radii[4] = radii[2];
               radii[5] = radii[2];
               break;
            default:
               break;

         }
         int colors[];

         int topGradientColor = Utils.getColor(primitive.optString(
               VersionTracker.decode(""), JSONArray.Fa("")));
         int bottomGradientColor = Utils.getColor(primitive.optString(
               VersionTracker.decode(""), JSONArray.Fa("")));

         // itemAlt's colors replace the theme's as a pair when it has the override entry; the same
         // holds for the pressed colors below.
         if (itemAlt.has(VersionTracker.decode(""))) {

            topGradientColor = Utils.getColor(itemAlt.optString(JSONArray.Fa(""),
                  VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(itemAlt.optString(JSONArray.Fa(""),
                  VersionTracker.decode("")));
         }

         colors = new int[] { topGradientColor, bottomGradientColor };

         GradientDrawable btnForStandardGradient = new GradientDrawable(
               GradientDrawable.Orientation.TOP_BOTTOM, colors);

         // Apply the button radius
         btnForStandardGradient.setCornerRadii(radii);

         // The standard state has a 1-pixel border in a theme color with an optString fallback,
         // not the fixed gray used by applyButtonStyle.
         btnForStandardGradient.setStroke(1, Utils.getColor(primitive.optString(
               JSONArray.Fa(""), VersionTracker.decode(""))));

         topGradientColor = Utils.getColor(primitive.optString(JSONArray.Fa(""),
               VersionTracker.decode("")));
         bottomGradientColor = Utils.getColor(primitive.optString(JSONArray.Fa(""),
               VersionTracker.decode("")));
         if (itemAlt.has(JSONArray.Fa(""))) {

            topGradientColor = Utils.getColor(itemAlt.optString(VersionTracker.decode(""),
                  JSONArray.Fa("")));
            bottomGradientColor = Utils.getColor(itemAlt.optString(VersionTracker.decode(""),
                  JSONArray.Fa("")));
         }
         colors = new int[] { topGradientColor, bottomGradientColor };

         GradientDrawable btnForDownGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

         // Apply the button radius
         btnForDownGradient.setCornerRadii(radii);

         // The pressed state reads its own border color in the same way.
         btnForDownGradient.setStroke(1, Utils.getColor(primitive.optString(
               VersionTracker.decode(""), JSONArray.Fa(""))));

         // background is assigned only after both drawables are built, so any earlier failure
         // returns null. Selected, pressed and focused share the down gradient; WILD_CARD is added
         // last so it only catches the remaining states.
         background = new StateListDrawable();
         background.addState(new int[] { android.R.attr.state_selected }, btnForDownGradient);
         background.addState(new int[] { android.R.attr.state_pressed }, btnForDownGradient);
         background.addState(new int[] { android.R.attr.state_focused }, btnForDownGradient);
         background.addState(StateSet.WILD_CARD, btnForStandardGradient);

      } catch (Exception e) {
      }
      return background;
   }

   static int clampColorChannel(double value) {
      // Truncates toward zero and keeps the low 8 bits, e.g. 175.9 gives 175; for the values
      // blendColor produces with a position between 0 and 1 the mask leaves them unchanged.
      return ((int) value) & 0xFF;
   }

   /**
    * Builds a gradient from the color stops in the given data, sampled at 11 evenly spaced
    * positions.
    *
    * @param data
    *            data for gradient colors
    * @param selected
    *            selected version or not
    * @return the gradient drawable
    * @throws JSONException
    *             if the color stops data is missing or malformed
    */
   static GradientDrawable getRainbowGradient(JSONObject data, boolean selected, int orientation) throws JSONException {

      JSONArray colorStops;

      // choose selected or unselected
      if (selected) {
         // selected chooses which stop list is read; getJSONArray throws JSONException when it is
         // missing, which callers use to keep their plain gradient.
         colorStops = data.getJSONArray(VersionTracker.decode(""));
      } else {
         colorStops = data.getJSONArray(JSONArray.Fa(""));
      }

      int colorStopsLength = colorStops.length();
      // One stop cannot be interpolated, so fewer than two stops are rejected with a JSONException
      // that callers treat like a missing list.
      if (colorStopsLength < 2) {
         throw new JSONException("a gradient needs two color stops");
      }

      RainbowBackground.Colors[] colorStopsArray = new RainbowBackground.Colors[colorStopsLength];

      // put values in an array
      int i = 0;
      // Each stop needs a position string parsed as a double and a color string; a non-numeric
      // position throws NumberFormatException, which is not a JSONException and passes through the
      // callers' inner catch.
      while (i < colorStopsLength) {
         colorStopsArray[i] = new RainbowBackground.Colors();
         // i is incremented inside getJSONObject(i++), so the stop just read sits at index i - 1
         // in the array.
         JSONObject currentColorStop = colorStops.getJSONObject(i++);
         colorStopsArray[i - 1].position = Double.parseDouble(currentColorStop.getString(VersionTracker.decode("")));
         colorStopsArray[i - 1].color = Utils.getColor(currentColorStop.getString(JSONArray.Fa("")));
      }

      // sort array
      Arrays.sort(colorStopsArray, new ColorStopComparator());

      // blend between the neighbouring stops over the full range from the first
      // to the last stop
      int newGradientColors[] = new int[11];

      // The scan below expects stops in ascending position order; the 11 samples span from the
      // first to the last stop position, so positions need not start at 0 or end at 1.
      double startPosition = colorStopsArray[0].position;
      double endPosition = colorStopsArray[colorStopsLength - 1].position;
      double stepPosition;
      int startIndex;
      int endIndex;
      double weight;
      // Steps 0 to 9 sample at first + (last - first) * step / 10; with stops at 0, 0.5 and 1 this
      // gives positions 0, 0.1, up to 0.9.
      for (int step = 0; step < 10; step++) {
         stepPosition = (endPosition - startPosition) * step / 10 + startPosition;

         // Finds the first stop after the sample position, capped at the last stop. With stops 0,
         // 0.5 and 1, sample 0.3 stops at index 1, pairing stops 0 and 1; sample 0.5 skips index 1
         // because 0.5 <= 0.5 and ends at index 2, pairing stops 1 and 2.
         for (endIndex = 0; endIndex < colorStopsLength - 1; endIndex++) {
            if (colorStopsArray[endIndex].position <= stepPosition) {
               continue;
            }
            break;
         }
         // startIndex is never negative: the first sample equals the first stop position exactly,
         // so index 0 is always skipped and endIndex is at least 1.
         startIndex = endIndex - 1;

         // determine how heavily each color is weighted
         weight = (stepPosition - colorStopsArray[startIndex].position) /
               (colorStopsArray[endIndex].position - colorStopsArray[startIndex].position);
         // The weight is the sample's fraction between the two stops, e.g. 0.3 between 0 and 0.5
         // gives 0.6 and 0.5 between 0.5 and 1 gives 0; blendColor then mixes the two stop colors.
         newGradientColors[step] = blendColor(colorStopsArray[startIndex].color,
               colorStopsArray[endIndex].color, weight);
      }

      // end with last color
      newGradientColors[10] = colorStopsArray[colorStopsLength - 1].color;

      String log = "";
      for (int z = 0; z < newGradientColors.length; z++) {
         log += Integer.toHexString(newGradientColors[z]) + VersionTracker.decode("");
      }

      // The last slot holds the last stop's color exactly, so the gradient ends on it; the 11
      // colors run top to bottom in a CornerGradientDrawable with the given orientation value.
      GradientDrawable coloring = new CornerGradientDrawable(
            android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
            newGradientColors, orientation);

      return coloring;
   }

   /**
    * Applies a selectable background and font style from the theme to a TextView.
    */
   public static void applyTextBackground(Context context, TextView textView, int orientation) {
      try {
         // The whole method depends on one nested object; without it the TextView keeps its
         // current background and font.
         if (themeJson.has(VersionTracker.decode(""))) {
            JSONObject primitive = themeJson.getJSONObject(JSONArray.Fa(""));

            int borderColor = Color.GRAY;
            int topGradientColor = -1;
            int bottomGradientColor = -1;

            float[] radii = new float[8];

            // Here orientation picks rounded corners with the small radius: 0 rounds all four, 1
            // the left two, 2 the right two, other values leave them square.
            switch (orientation) {
               case 0:
                  radii[0] = UiDrawables.getSmallCornerRadius();
                  radii[1] = radii[0];
                  radii[2] = radii[0];
                  radii[3] = radii[0];
                  radii[4] = radii[0];
                  radii[5] = radii[0];
                  radii[6] = radii[0];
                  radii[7] = radii[0];
                  break;
               case 1:
                  radii[0] = UiDrawables.getSmallCornerRadius();
                  radii[1] = radii[0];
                  radii[6] = radii[0];
                  radii[7] = radii[0];
                  break;
               case 2:
                  radii[2] = UiDrawables.getSmallCornerRadius();
                  radii[3] = radii[2];
                  radii[4] = radii[2];
                  radii[5] = radii[2];
                  break;
               default:
                  break;

            }
            // Normal and pressed colors are all required through getString; a missing one throws
            // and nothing is applied.
            topGradientColor = Utils.getColor(primitive.getString(VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(primitive.getString(JSONArray.Fa("")));

            GradientDrawable nonPresedDrawable = new GradientDrawable(
                  android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor });

            nonPresedDrawable.setCornerRadii(radii);
            // Border is a fixed 1-pixel gray for both states, not taken from the theme.
            nonPresedDrawable.setStroke(1, borderColor);

            topGradientColor = Utils.getColor(primitive.getString(VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(primitive.getString(JSONArray.Fa("")));

            GradientDrawable pressedDrawable = new GradientDrawable(
                  android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor });

            pressedDrawable.setCornerRadii(radii);
            pressedDrawable.setGradientRadius(UiDrawables.smallPadding);
            pressedDrawable.setStroke(1, borderColor);

            StateListDrawable buttonDrawable = new StateListDrawable();

            // Pressed, focused and selected share the pressed drawable; WILD_CARD is added last so
            // it only covers the remaining states.
            buttonDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            buttonDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
            buttonDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
            buttonDrawable.addState(StateSet.WILD_CARD, nonPresedDrawable);

            // The background is set before the font lookup, so a failing font still leaves the
            // background in place.
            textView.setBackgroundDrawable(buttonDrawable);

            TextStyle fontStyle;
            try {
               // Cached TextStyle of the nested object, built with Utils.getFont and stored on
               // first use.
               fontStyle = (TextStyle) primitive.opt(VersionTracker.decode(""));
            } catch (ClassCastException a) {
               // first time through cast them for efficiency and keep
               fontStyle = Utils.getFont(primitive);
               primitive.put(JSONArray.Fa(""), fontStyle);
            }

            textView.setBackgroundDrawable(buttonDrawable);

            // Text size is fixed at 16 sp; only the text color and typeface come from the theme
            // style.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            textView.setTextColor(fontStyle.getTextColor());
            textView.setTypeface(fontStyle.getTypeface());
            textView.setGravity(Gravity.CENTER);

         }
      } catch (Exception e) {

      }
   }

   /**
    * Applies a font style from theme to the indicated object in a group/list object.
    *
    * @param styleListIndex
    *            an index of the object in the group (if a group is used)
    * @see #applyStyleByIndex(Context, TextView, AToggleButton, int)
    */
   public static void applyTextViewStyleByIndex(Context context, TextView textView, int styleListIndex) {

      // Same index layout as applyStyleByIndex, without padding changes and without the EditText
      // cast: indices 0, 1, 6, 7, 8 and 9 apply font, alignment and the optional filled
      // background, 2 to 5 apply font and alignment only, and index 3 styles the TextView rather
      // than a button.
      switch (styleListIndex) {
         case 0: {
            try {
               // Index 0: font, alignment, and a filled or transparent background depending on the
               // flag entry.
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  // A true flag gives a solid-color background from one theme color; false or a
                  // missing entry gives a transparent one. Padding is never changed here.
                  if (theme.has(JSONArray.Fa(""))) {
                     if (theme.getBoolean(VersionTracker.decode(""))) {
                        int color = Utils.getColor(theme.optString(JSONArray.Fa(""),
                              VersionTracker.decode("")));
                        int colors[] = { color, color };
                        Drawable buttonDrawable = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(buttonDrawable);
                     } else {
                        Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(buttonDrawable);
                     }
                  } else {
                     // default to non embossing
                     Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(buttonDrawable);
                  }
               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 1: {

            // Index 1 follows the same steps as index 0 with its own style object.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time load
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  if (theme.has(JSONArray.Fa(""))) {
                     if (theme.getBoolean(VersionTracker.decode(""))) {
                        int color = Utils.getColor(theme.optString(JSONArray.Fa(""),
                              VersionTracker.decode("")));
                        int colors[] = { color, color };
                        Drawable buttonDrawable = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(buttonDrawable);
                     } else {
                        Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(buttonDrawable);
                     }
                  } else {
                     // default to non embossing
                     Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(buttonDrawable);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 2: {
            // Index 2 applies font and alignment only, leaving the background as it was.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first time load
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 3: {

            // Index 3 applies font and alignment to the TextView, unlike applyStyleByIndex where
            // index 3 aligns a toggle button.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 4: {
            // Index 4 applies font and alignment only.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 5: {
            // Index 5 applies font and alignment only.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 6: {
            // Index 6 applies font, alignment and the optional filled background.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  // Same flag rule as index 0: filled when true, transparent when false or
                  // missing.
                  if (theme.has(VersionTracker.decode(""))) {
                     if (theme.getBoolean(JSONArray.Fa(""))) {
                        int color = Utils.getColor(theme.optString(VersionTracker.decode(""),
                              JSONArray.Fa("")));
                        int colors[] = { color, color };
                        Drawable buttonDrawable = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(buttonDrawable);
                     } else {
                        Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(buttonDrawable);
                     }
                  } else {
                     // default to non embossing
                     Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(buttonDrawable);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {
            }

            return;
         }
         case 7: {
            // Index 7 follows the same steps as index 6.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  if (theme.has(VersionTracker.decode(""))) {
                     if (theme.getBoolean(JSONArray.Fa(""))) {
                        int color = Utils.getColor(theme.optString(VersionTracker.decode(""),
                              JSONArray.Fa("")));
                        int colors[] = { color, color };
                        Drawable buttonDrawable = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(buttonDrawable);
                     } else {
                        Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(buttonDrawable);
                     }
                  } else {
                     // default to non embossing
                     Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(buttonDrawable);
                  }
               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;
         }
         case 8: {

            // Index 8 follows the same steps as index 0.
            try {
               if (themeJson.has(VersionTracker.decode(""))) {
                  JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));
                  theme = theme.getJSONObject(VersionTracker.decode(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(JSONArray.Fa(""));
                  } catch (ClassCastException c) {
                     // first cast
                     aFont = Utils.getFont(theme);
                     theme.put(VersionTracker.decode(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(JSONArray.Fa(""), "");

                  if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  if (theme.has(JSONArray.Fa(""))) {
                     if (theme.getBoolean(VersionTracker.decode(""))) {

                        int color = Utils.getColor(theme.optString(JSONArray.Fa(""),
                              VersionTracker.decode("")));
                        int colors[] = { color, color };
                        Drawable buttonDrawable = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(buttonDrawable);
                     } else {
                        Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(buttonDrawable);
                     }
                  } else {
                     // default to non embossing
                     Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(buttonDrawable);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {

            }

            return;

         }
         case 9: {

            // Index 9 applies font, alignment and the optional filled background.
            try {
               if (themeJson.has(JSONArray.Fa(""))) {
                  JSONObject theme = themeJson.getJSONObject(VersionTracker.decode(""));
                  theme = theme.getJSONObject(JSONArray.Fa(""));

                  TextStyle aFont;
                  try {
                     aFont = (TextStyle) theme.opt(VersionTracker.decode(""));
                  } catch (ClassCastException c) {
                     // first time cast
                     aFont = Utils.getFont(theme);
                     theme.put(JSONArray.Fa(""), aFont);
                  }

                  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, aFont.getCaptionSize());
                  textView.setTextColor(aFont.getTextColor());
                  textView.setTypeface(aFont.getTypeface());

                  final String alignment = theme.optString(VersionTracker.decode(""), "");

                  if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                  } else if (VersionTracker.decode("").equals(alignment)) {
                     textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                  } else if (JSONArray.Fa("").equals(alignment)) {
                     textView.setGravity(Gravity.CENTER);
                  }

                  if (theme.has(VersionTracker.decode(""))) {
                     if (theme.getBoolean(JSONArray.Fa(""))) {

                        final int color = Utils.getColor(theme.optString(VersionTracker.decode(""),
                              JSONArray.Fa("")));
                        final int colors[] = { color, color };

                        final Drawable buttonDrawable = UiDrawables.createGradientButton(colors, colors);

                        textView.setBackgroundDrawable(buttonDrawable);
                     } else {
                        Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                        textView.setBackgroundDrawable(buttonDrawable);
                     }
                  } else {
                     // default to non embossing
                     Drawable buttonDrawable = UiDrawables.createTransparentDrawable();
                     textView.setBackgroundDrawable(buttonDrawable);
                  }

               } else {
                  getNestedFont(context);
               }

            } catch (Exception e) {
            }

            return;
         }
         // Unknown indices reach the end of the switch and leave the view untouched.
         default:
            // we should never get here

      }

   }

   /**
    * Applies the theme's button background, which may be a multi-stop gradient, and font style to
    * a button.
    */
   public static void applyButtonBackground(Context context, Button buttonView) {
      try {
         if (themeJson.has(VersionTracker.decode(""))) {
            JSONObject primitive = themeJson.getJSONObject(JSONArray.Fa(""));

            // Set button radius
            float btnRadius = UiDrawables.getCornerRadius();
            // All four corners use the standard corner radius in both states.
            float[] radii = new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius,
                  btnRadius, btnRadius, btnRadius };

            int[] colors;

            // The plain colors are read with getString before the stop lists are tried, so they
            // must exist even when a multi-stop gradient replaces the plain one.
            int topGradientColor = Utils.getColor(primitive.getString(VersionTracker.decode("")));
            int bottomGradientColor = Utils.getColor(primitive.getString(JSONArray.Fa("")));

            colors = new int[] { topGradientColor, bottomGradientColor };

            GradientDrawable btnForStandardGradient = new GradientDrawable(
                  GradientDrawable.Orientation.TOP_BOTTOM, colors);
            try {
               // Orientation 0 is passed to getRainbowGradient; a missing or short stop list keeps
               // the plain gradient.
               btnForStandardGradient = getRainbowGradient(primitive, false, 0);
            } catch (JSONException e1) {
            }

            // Apply the button radius
            btnForStandardGradient.setCornerRadii(radii);
            // Rounding and the gray border are applied after the possible replacement so both
            // kinds of gradient look alike at the edges.
            btnForStandardGradient.setStroke(1, Color.GRAY);

            topGradientColor = Utils.getColor(primitive.getString(VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(primitive.getString(JSONArray.Fa("")));

            colors = new int[] { topGradientColor, bottomGradientColor };

            GradientDrawable btnForDownGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                  colors);
            try {
               // The pressed state reads the selected stop list in the same way.
               btnForDownGradient = getRainbowGradient(primitive, true, 0);
            } catch (JSONException e1) {
            }

            // Apply the button radius
            btnForDownGradient.setCornerRadii(radii);
            btnForDownGradient.setStroke(1, Color.GRAY);

            StateListDrawable buttonStates = new StateListDrawable();

            // Pressed and focused use the down gradient; no selected state is added, so a selected
            // button shows the standard gradient.
            buttonStates.addState(new int[] { android.R.attr.state_pressed }, btnForDownGradient);
            buttonStates.addState(new int[] { android.R.attr.state_focused }, btnForDownGradient);
            buttonStates.addState(StateSet.WILD_CARD, btnForStandardGradient);

            TextStyle fontStyle;
            try {
               // Cached TextStyle of the nested object, built with Utils.getFont and stored on
               // first use.
               fontStyle = (TextStyle) primitive.opt(VersionTracker.decode(""));
            } catch (ClassCastException a) {
               // cast on first time through for efficiency
               fontStyle = Utils.getFont(primitive);
               primitive.put(JSONArray.Fa(""), fontStyle);
            }

            // The background is applied only after the font lookup, so a failed font leaves the
            // button entirely unchanged.
            buttonView.setBackgroundDrawable(buttonStates);

            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getCaptionSize());
            buttonView.setTextColor(fontStyle.getTextColor());
            buttonView.setTypeface(fontStyle.getTypeface());
            buttonView.setGravity(Gravity.CENTER);
         }
      } catch (Exception e) {

      }
   }

   /**
    * Applies a rounded, selectable background from the theme to a container that should stand out.
    */
   public static void applyViewBackground(Context context, View viewAlt) {
      try {
         if (themeJson.has(VersionTracker.decode(""))) {
            JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));

            // Set corner radius
            float btnRadius = UiDrawables.getSmallCornerRadius();
            // Small radius on every corner and no border.
            float[] radii = new float[] { btnRadius, btnRadius, btnRadius, btnRadius, btnRadius,
                  btnRadius, btnRadius, btnRadius };
            // All four colors are required through getString; a missing one throws and the view
            // keeps its background.
            int topGradientColor = Utils.getColor(theme.getString(VersionTracker.decode("")));
            int bottomGradientColor = Utils.getColor(theme.getString(JSONArray.Fa("")));

            GradientDrawable btnForStandardGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor });

            btnForStandardGradient.setCornerRadii(radii);

            topGradientColor = Utils.getColor(theme.getString(VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(theme.getString(JSONArray.Fa("")));

            GradientDrawable btnForDownGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor });

            btnForDownGradient.setCornerRadii(radii);
            btnForDownGradient.setGradientRadius(UiDrawables.smallPadding);

            StateListDrawable viewStates = new StateListDrawable();

            // Pressed and focused share the down gradient; WILD_CARD is last so it covers every
            // other state.
            viewStates.addState(new int[] { android.R.attr.state_pressed }, btnForDownGradient);
            viewStates.addState(new int[] { android.R.attr.state_focused }, btnForDownGradient);
            viewStates.addState(StateSet.WILD_CARD, btnForStandardGradient);

            viewAlt.setBackgroundDrawable(viewStates);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Applies a square-cornered, selectable background from the theme to a container.
    *
    * @see #applyViewBackground(Context, View)
    */
   public static void applyDefaultViewBackground(Context context, View viewAlt) {
      try {
         if (themeJson.has(VersionTracker.decode(""))) {
            JSONObject theme = themeJson.getJSONObject(JSONArray.Fa(""));

            // Radii of 0 give square corners; colors, states and the other steps match
            // applyViewBackground.
            float[] radii = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
            int topGradientColor = Utils.getColor(theme.getString(VersionTracker.decode("")));
            int bottomGradientColor = Utils.getColor(theme.getString(JSONArray.Fa("")));

            GradientDrawable btnForStandardGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor });

            btnForStandardGradient.setCornerRadii(radii);

            topGradientColor = Utils.getColor(theme.getString(VersionTracker.decode("")));
            bottomGradientColor = Utils.getColor(theme.getString(JSONArray.Fa("")));

            GradientDrawable btnForDownGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { topGradientColor, bottomGradientColor });

            btnForDownGradient.setCornerRadii(radii);
            btnForDownGradient.setGradientRadius(UiDrawables.smallPadding);

            StateListDrawable viewStates = new StateListDrawable();

            // Same state order as applyViewBackground: highlight states first, WILD_CARD last.
            viewStates.addState(new int[] { android.R.attr.state_pressed }, btnForDownGradient);
            viewStates.addState(new int[] { android.R.attr.state_focused }, btnForDownGradient);
            viewStates.addState(StateSet.WILD_CARD, btnForStandardGradient);

            viewAlt.setBackgroundDrawable(viewStates);
         }
      } catch (Exception e) {
      }
   }
}
