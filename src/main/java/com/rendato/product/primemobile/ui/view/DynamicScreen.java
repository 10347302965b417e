/*
 * Activity that shows content described by JSON passed in its intent. onCreate inflates the
 * standard layout, styles the banner, reads a module id and serialized JSON from the extras, adds
 * an animator view to the sub layout and hands loading to a runnable given to Utils.invokeAsync.
 * The contentPage field is what getContents returns and what a back press checks.
 */
package com.rendato.product.primemobile.ui.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;
import com.rendato.product.primemobile.common.bitmap.common.logger.LogDispatcher;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.view.navigation.PageHost;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class DynamicScreen extends AMapActivity implements PageHost {
    /**
     * Package-visible and not set in this class; while it is null, getContents returns null and a
     * back press closes the screen.
     */
    ContentNavigator contentPage;

    public DynamicScreen() {
    }

    /**
     * Unlike applyBannerStyle, this checks mainLayout for null and gives the banner the scaled
     * image rather than the gradient.
     */
    protected void applyBackground() {
        LinearLayout mainLayout = (LinearLayout)findViewById(com.rendato.product.primemobile.R.id.mainLayout);
        if (mainLayout != null) {
            mainLayout.setBackgroundDrawable(ThemeStyles.getImageDrawable(this));
            View bar = this.findViewById(com.rendato.product.primemobile.R.id.topBanner);
            Drawable imageDrawable = ThemeStyles.getScaledImageDrawable(this);
            if (imageDrawable != null) {
                bar.setBackgroundDrawable(imageDrawable);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before applyBannerStyle, because that method looks up views
        // from this layout and would get null otherwise.
        this.setContentView(com.rendato.product.primemobile.R.layout.standard_layout);
        this.applyBannerStyle();
        String authModuleId = this.getIntent().getStringExtra(LogDispatcher.decode(""));
        String serializedJSON = this.getIntent().getStringExtra(CryptoProvider.deobfuscate(""));
        // stepContent stays null when the extra is missing or fails to parse; the parse error is
        // only printed, so loading goes on without content.
        JSONObject stepContent = null;
        if (serializedJSON != null) {
            try {
                stepContent = new JSONObject(serializedJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ViewGroup subMainLayout = (ViewGroup)this.findViewById(com.rendato.product.primemobile.R.id.subMainLayout);
        ViewAnimator textFrame = ContentNavigator.createAnimator(this);
        subMainLayout.addView(textFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The runnable receives the animator, the module id and the parsed content, so the loaded
        // pages are placed inside the animator.
        Utils.invokeAsync(this, new DynamicScreenLoadRunnable(this, textFrame, authModuleId, stepContent), Utils.shouldCheckModules);
    }

    @Override
    protected void applyBannerStyle() {
        // When no font is themed, the banner text keeps its layout styling, but the backgrounds
        // below are still applied.
        TextStyle font = ThemeStyles.getFont(this);
        if (font != null) {
            TextView topBanner = (TextView)this.findViewById(com.rendato.product.primemobile.R.id.topBannerText);
            topBanner.setTextColor(font.getTextColor());
            // The caption size is read as scale-independent pixels, so the banner text follows the
            // user's font scale.
            topBanner.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getCaptionSize());
            topBanner.setTypeface(font.getTypeface());
        }

        ((LinearLayout)findViewById(com.rendato.product.primemobile.R.id.mainLayout)).setBackgroundDrawable(ThemeStyles.getImageDrawable(this));
        View bar = this.findViewById(com.rendato.product.primemobile.R.id.topBanner);
        Drawable topBannerShape = ThemeStyles.getGradientDrawable(this);
        // A null gradient leaves the banner background from the layout unchanged.
        if (topBannerShape != null) {
            bar.setBackgroundDrawable(topBannerShape);
        }

    }

    @Override
    public void onBackPressed() {
        // More than one history entry means there is an earlier page, so the current content is
        // cleared instead of leaving; with one entry or none the activity closes.
        if (this.contentPage != null && this.contentPage.getHistorySize() > 1) {
            this.contentPage.clearContent();
        } else {
            super.onBackPressed();
            // finish runs after the default back handling, so the activity closes even if super
            // did not finish it.
            this.finish();
        }

    }

    @Override
    public ContentHost getContents(View view) {
        // The view argument is ignored; every caller gets the same navigator, which may be null.
        return this.contentPage;
    }
}
