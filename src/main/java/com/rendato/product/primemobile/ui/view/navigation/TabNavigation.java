/*
 * Builds a TabActivity from a JSON config passed as a serializable extra. For each page, parameter
 * values are swapped for objects looked up in the references extra, and the page's name and
 * parameters are sent as string extras to a PageActivity that becomes the tab's content. Each
 * PageActivity builds its own ContentNavigator over a ViewAnimator from those extras and refreshes
 * it. Logout and exit are offered twice: through an ActionPopup opened by the menu button and
 * through the options menu. Listener classes receive the activity: TabChangeListener for the host,
 * and LogoutActionListener, TabClickListener and the menu listeners for each tab.
 */
package com.rendato.product.primemobile.ui.view.navigation;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.common.bitmap.common.logger.LogDispatcher;
import com.rendato.product.primemobile.common.error.AlertException;
import com.rendato.product.primemobile.common.fingerprint.CryptoProvider;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;
import com.rendato.product.primemobile.ui.component.phonebook.Contact;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.page.ActionPopup;
import com.rendato.product.primemobile.ui.page.ActionItem;

import java.util.Enumeration;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

/**
 * Tabbed host of page flows: one tab per page of the configuration that {@code ActivityLauncher}
 * hands in, each tab a {@link PageActivity} with its own page stack.
 */
public class TabNavigation extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost host = getTabHost();
        // Both extras are read as serializable JSONObjects; a missing config makes the
        // getJSONArray call throw inside the try, where Utils.handleException takes it.
        JSONObject config = (JSONObject) getIntent().getSerializableExtra(Contact.xorDecode(""));
        JSONObject references = (JSONObject) getIntent().getSerializableExtra(CrashlyticsHandler.unscramble(""));
        try {
            JSONArray pages = config.getJSONArray(AlertException.decodeString(""));
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                // A page without the params object sends a null params extra.
                JSONObject params = page.optJSONObject(AlertException.decodeString(""));
                if (params != null) {
                    // Each value is replaced in place while the keys are enumerated, so a param
                    // whose text names a reference ends up holding the object
                    // Utils.getReferenceObject finds for it in references.
                    for (Enumeration it = params.keys(); it.hasMoreElements(); ) {
                        String key = (String) it.nextElement();
                        params.put(key, Utils.getReferenceObject(references, params.optString(key)));
                    }
                }
                // Params travel as JSON text in a String extra, and PageActivity parses them back
                // with new JSONObject.
                Intent content = new Intent(this, PageActivity.class)
                        .putExtra(LogDispatcher.decode(""), page.getString(ReciterHandler.decodeString("")))
                        .putExtra(CryptoProvider.deobfuscate(""), params == null ? null : params.toString());
                // The tab tag is the page index as text, so the first tab is "0"; the indicator is
                // the localized string of a page field.
                host.addTab(host.newTabSpec(String.valueOf(i))
                        .setIndicator(Local.getString(page.optString(AlertException.decodeString(""))))
                        .setContent(content));
            }
        } catch (Exception e) {
            // An exception on one page ends the loop; tabs added before it stay.
            Utils.handleException(this, e);
        }
        // The tab change listener is set after the loop, even when building the tabs failed.
        host.setOnTabChangedListener(new TabChangeListener(this));
    }

    /**
     * One tab: a page flow with its stack, a logout/exit popup opened from its menu button and the
     * same two items in its options menu.
     */
    public static class PageActivity extends Activity {
        /**
         * Set in onCreate from the intent's page name and params.
         */
        ContentNavigator pageStack;
        ActionPopup popup;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            popup = new ActionPopup(this, LinearLayout.VERTICAL, this);
            popup.setActionListener(new LogoutActionListener(this));
            // Ids 1 and 2 are the action values LogoutActionListener receives for the picked
            // button; both items are made visible because ActionItem starts hidden.
            ActionItem logoutItem = new ActionItem(1, getString(R.string.logout));
            ActionItem exitItem = new ActionItem(2, getString(R.string.exit));
            logoutItem.setVisible(true);
            exitItem.setVisible(true);
            popup.addButton(logoutItem, TextStyle.DEFAULT_STYLE);
            popup.addButton(exitItem, TextStyle.DEFAULT_STYLE);

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The menu button sits above the animator, which fills the rest of the vertical
            // layout.
            ImageView menuButton = new ImageView(this);
            menuButton.setImageResource(R.drawable.logout_button);
            menuButton.setOnClickListener(new TabClickListener(this));
            layout.addView(menuButton);
            ViewAnimator animator = ContentNavigator.createAnimator(this);
            layout.addView(animator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setContentView(layout);
            try {
                String params = getIntent().getStringExtra(CryptoProvider.deobfuscate(""));
                // A null params extra stays null; otherwise the JSON text is parsed back into the
                // object TabNavigation sent.
                pageStack = new ContentNavigator(animator, getIntent().getStringExtra(LogDispatcher.decode("")),
                        params == null ? null : new JSONObject(params));
                // Exit confirmation is turned off before the first refresh, so tab pages never ask
                // for it.
                pageStack.setConfirmOnExit(false);
                pageStack.refresh();
            } catch (Exception e) {
                Utils.handleException(this, e);
            }
        }

        /** Called when its tab is shown again: reloads the current page if its config asks for it. */
        void onTabActivated() {
            // runOnUiThread runs the check at once when called on the UI thread and posts it
            // otherwise.
            runOnUiThread(new StackCheckRunnable(this));
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            menu.add(R.string.logout).setOnMenuItemClickListener(new LogoutMenuListener(this));
            menu.add(R.string.exit).setOnMenuItemClickListener(new ExitMenuListener(this));
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public void onBackPressed() {
            // Back clears the page stack's content instead of finishing the activity.
            pageStack.clearContent();
        }
    }
}
