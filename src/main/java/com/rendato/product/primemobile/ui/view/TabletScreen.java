/*
 * Tablet activity that hosts a menu fragment and a detail fragment, with a themed top banner and a
 * popup top bar offering logout and exit. onCreate logs out and finishes when no theme is loaded.
 * Otherwise it builds the views, then either loads the menu from JSON intent extras and
 * auto-selects its first inline row, or, after recreation, refreshes both fragments. Page
 * listeners registered through PageHost get onShow on resume and onHide on pause. Content requests
 * go to the detail fragment, and back clears that content.
 */
package com.rendato.product.primemobile.ui.view;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.ui.page.ActionPopup;
import com.rendato.product.primemobile.ui.page.ActionItem;
import com.rendato.product.primemobile.ui.container.ATable;
import com.rendato.product.primemobile.ui.container.InlineAware;
import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.view.listener.PageListener;
import com.rendato.product.primemobile.ui.view.navigation.PageFragment;
import com.rendato.product.primemobile.ui.view.navigation.PageHost;
import com.rendato.product.primemobile.ui.view.navigation.PageContentFragment;
import com.rendato.product.security.SecurityMessages;
import com.budiyev.android.codescanner.h;

import java.util.ArrayList;
import java.util.List;

import org.json.custom.JSONObject;

public class TabletScreen extends FragmentActivity implements PageHost {

	/**
	 * Listeners are notified in registration order; add does no duplicate check, so a listener
	 * added twice is notified twice.
	 */
	private List<PageListener> listeners = new ArrayList<>(1);
	/**
	 * Looked up in onCreate; it serves getContents and onBackPressed and is refreshed after
	 * recreation.
	 */
	private PageFragment detailFragment;
	/**
	 * Package-private so AutoSelectFirstRunnable can reach the menu's content container.
	 */
	PageContentFragment menuFragment;
	/**
	 * Stays null until setupViews runs; onConfigurationChanged and the listeners that use it need
	 * it set.
	 */
	ActionPopup topBar = null;

	/**
	 * Applies theme drawables and fonts and builds the top bar. Every view is looked up by id, so
	 * setContentView must run first.
	 */
	private void setupViews() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setBackgroundDrawable(ThemeStyles.getImageDrawable(this));
		// Ids 1 and 2 are the same values TopBarActionListener tests for its logout and exit
		// actions.
		ActionItem logoutItem = new ActionItem(1, SecurityMessages.xorDecode(""));
		ActionItem exitItem = new ActionItem(2, h.a(""));
		logoutItem.setVisible(true);
		exitItem.setVisible(true);

		View topLogo = findViewById(R.id.topLogo);
		Drawable logo = ThemeStyles.getIconDrawable(this);
		// Without a theme icon, the logo view is hidden rather than left empty.
		if (logo != null) {
			topLogo.setVisibility(View.VISIBLE);
			topLogo.setBackgroundDrawable(logo);
		} else {
			topLogo.setVisibility(View.GONE);
		}
		topBar = new ActionPopup(this, LinearLayout.VERTICAL, this);

		ImageView logoutButton = (ImageView) findViewById(R.id.logoutButtonTablet);
		TextStyle textStyle = ThemeStyles.getFont(this);
		// Buttons are added only when a theme font exists, so with no font the popup has no logout
		// or exit entries.
		if (textStyle != null) {
			TextView leftBannerText = (TextView) findViewById(R.id.topBannerTextLeft);
			leftBannerText.setTextColor(textStyle.getTextColor());
			leftBannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getCaptionSize());
			leftBannerText.setTypeface(textStyle.getTypeface());

			topBar.addButton(logoutItem, textStyle);
			topBar.addButton(exitItem, textStyle);
		}
		View leftBanner = findViewById(R.id.topBannerLeft);

		Drawable bannerBackground = ThemeStyles.getGradientDrawable(this);
		// The same gradient drawable instance is set on both banners; when it is null, each banner
		// keeps its layout background.
		if (bannerBackground != null) {
			leftBanner.setBackgroundDrawable(bannerBackground);
		}
		if (textStyle != null) {
			TextView rightBannerText = (TextView) findViewById(R.id.topBannerTextRight);
			rightBannerText.setTextColor(textStyle.getTextColor());
			rightBannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getCaptionSize());
			rightBannerText.setTypeface(textStyle.getTypeface());
		}
		// Clicks on the tablet logout image go to the top bar through ToolbarClickListener.
		logoutButton.setOnClickListener(new ToolbarClickListener(this));
		registerTopBarListener(topBar);

		View rightBanner = findViewById(R.id.topBannerRight);
		if (bannerBackground != null) {
			rightBanner.setBackgroundDrawable(bannerBackground);
		}

	}

	/**
	 * Routes the bar's actions to a TopBarActionListener that holds both this screen and the bar.
	 */
	public void registerTopBarListener(ActionPopup bar) {
		bar.setActionListener(new TopBarActionListener(this, bar));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ThemeStyles.themeJson == null) {
			// Without theme settings the screen cannot be built: log out and close
			try {
				Utils.logoutApplication(this, false, true, true);
			} catch (Exception e) {
			}
			finish();
			return;
		}
		// The layout must be set before setupViews and the fragment lookups, which find views and
		// fragments by id.
		setContentView(R.layout.tablet_layout);
		setupViews();
		menuFragment = (PageContentFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
		detailFragment = (PageFragment) getSupportFragmentManager().findFragmentById(R.id.detailFragment);
		// A null savedInstanceState marks a fresh start, which loads the menu from the intent
		// extras. After recreation the fragments already exist and are only refreshed.
		if (savedInstanceState == null) {
			JSONObject contentJson = (JSONObject) getIntent().getSerializableExtra(SecurityMessages.xorDecode(""));
			JSONObject paramsJson = (JSONObject) getIntent().getSerializableExtra(h.a(""));
			// Both extras must be JSONObject values stored as Serializable, or these casts throw.
			menuFragment.loadContent(contentJson, paramsJson);

			// Auto-selection happens only on a fresh start, never after recreation.
			Utils.runOnUIThread(new AutoSelectFirstRunnable(this));
		} else {
			menuFragment.refreshContent();
			detailFragment.refreshPages();
		}
	}

	// Searches the view tree for the first inline row inside an ATable
	final InlineAware findCheckedItem(ViewGroup group) {
		// Depth-first search. Each child is checked as an ATable first and then searched inside if
		// it is a ViewGroup, so an inline row reached earlier in child order wins over a later
		// sibling.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ATable) {
				ATable table = (ATable) child;
				for (int j = 0; j < table.getChildCount(); j++) {
					// Every child of an ATable is cast to InlineAware, so a child of any other
					// type throws ClassCastException.
					InlineAware item = (InlineAware) table.getChildAt(j);
					if (item.isInline())
						return item;
				}
			}
			if (child instanceof ViewGroup) {
				InlineAware nested = this.findCheckedItem((ViewGroup) child);
				if (nested != null)
					return nested;
			}
		}
		// For a table with rows a (not inline) and b (inline), the result is b. Null means no
		// ATable below the group has an inline child, and callers check for it.
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Closes the top bar popup so it is not left open across the change.
		topBar.dismiss();
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each listener learns the page is hidden when the activity pauses.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onHide();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu mirrors the top bar: logout acts at once, while exit asks for confirmation
		// first.
		menu.add(R.string.logout).setOnMenuItemClickListener(new LogoutMenuItemListener(this));
		menu.add(R.string.exit).setOnMenuItemClickListener(new ExitMenuItemListener(this));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < listeners.size(); i++) {
			// Each listener learns the page is shown again when the activity resumes.
			listeners.get(i).onShow();
		}
	}

	@Override
	public ContentHost getContents(View view) {
		// Delegates to the detail fragment and passes the view argument through unchanged.
		return detailFragment.getContents(view);
	}

	@Override
	public void addListener(PageListener listener) {
		listeners.add(listener);
	}

	protected boolean isSplitMode() {
		// Returns false here; because the method is protected, a subclass can override it.
		return false;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back clears the detail content instead of finishing the
		// activity.
		detailFragment.getContents(null).clearContent();
	}

	@Override
	public void removeListener(PageListener listener) {
		// Removes the first matching occurrence; an unregistered listener leaves the list
		// unchanged.
		listeners.remove(listener);
	}
}
