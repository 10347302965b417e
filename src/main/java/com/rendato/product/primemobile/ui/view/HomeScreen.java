/*
 * Entry activity that, on each create or new intent, either closes at once or starts up and then
 * shows navigable content pages. init reads flags from the current intent. It wires NFC
 * foreground-dispatch objects into the shared NfcManager and loads the cipher key once. It then
 * either calls showContent directly or runs the full service startup in the background, and starts
 * HomeInitTask. showContent builds a ContentNavigator inside a ViewAnimator, and applyBannerStyle
 * restyles the banner from ThemeStyles according to how many pages the navigator holds. State is
 * shared through the static splashView, ServerConfig.current and ScreenController fields.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.rendato.product.mobile.utils.AppSettingsUtils;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.common.HistoryDatabase;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.ServerConfig;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.utils.LocationTracker;
import com.rendato.product.primemobile.common.utils.PaymentRecord;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.nfc.util.ReciterHandler;
import com.rendato.product.primemobile.nfc.util.NfcManager;
import com.rendato.product.primemobile.nfc.util.SoundPlayer;
import com.rendato.product.primemobile.nfc.util.PlaybackController;
import com.rendato.product.primemobile.ui.contents.ContentNavigator;
import com.rendato.product.primemobile.ui.contents.ContentHost;
import com.rendato.product.primemobile.ui.actions.ScreenController;
import com.rendato.product.primemobile.ui.view.navigation.PageHost;
import com.rendato.product.security.ConfigCipher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;

import org.json.custom.JSONException;
import org.json.custom.JSONObject;

public class HomeScreen extends AMapActivity implements PageHost {

    public static final String intentTagKey = ReciterHandler.decodeString("");
    /**
     * Name of the boolean intent extra that makes init finish this activity instead of starting
     * up.
     */
    private static final String bootFlagKey = FingerprintException.deobfuscate("");
    /**
     * Splash image of the layout set by showContent; null until showContent runs, and replaced
     * each time it runs.
     */
    public static ImageView splashView = null;
    ExecutorService executor;
    NfcManager nfcManager;
    IntentFilter ndefFilter;
    /**
     * The NFC dispatch filter and tech list are built by setupNfc; they stay null if setupNfc
     * fails before assigning them.
     */
    public IntentFilter[] intentFilters;
    public String[][] techLists;
    public PendingIntent pendingIntent;
    /**
     * Sound player created by setupNfc and handed to the shared NfcManager, so every init that
     * sets up NFC replaces it.
     */
    protected PlaybackController nfcCallback;
    private String pendingAction = "";
    private String defaultAction = FingerprintException.deobfuscate("");
    AsyncTask<Void, Void, Void> asyncTask;
    /**
     * Navigator for the content pages; null until showContent builds it, and onBackPressed and
     * applyBannerStyle both check it for null.
     */
    private ContentNavigator pageContent;
    private boolean customBanner;
    /**
     * Written into the saved-instance bundle by onSaveInstanceState.
     */
    private String savedState = ReciterHandler.decodeString("");
    private boolean stateFlag = false;

    /**
     * Three styling paths. With customBanner, the banner text gets the theme font and the banner
     * gets the gradient if one exists. Otherwise, when there is no navigator or its history is not
     * exactly one page, a theme icon shows the logo and left-aligns the banner, and the gradient
     * is used only as the banner background. At exactly one page, the scaled image is the fallback
     * banner background. In every path the main layout gets the theme image as its background when
     * the layout is found.
     */
    @Override
    protected void applyBannerStyle() {
        if (this.customBanner) {
            TextStyle tStyle = ThemeStyles.getFont(this);
            if (tStyle != null) {
                TextView topBannerText = (TextView) findViewById(R.id.topBannerText);
                topBannerText.setTextColor(tStyle.getTextColor());
                topBannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tStyle.getCaptionSize());
                topBannerText.setTypeface(tStyle.getTypeface());
            }
            ((LinearLayout) findViewById(R.id.mainLayout)).setBackgroundDrawable(ThemeStyles.getImageDrawable(this));
            View topBanner = findViewById(R.id.topBanner);
            Drawable gradient = ThemeStyles.getGradientDrawable(this);
            if (gradient != null) {
                topBanner.setBackgroundDrawable(gradient);
                return;
            }
            return;
        }
        if (this.pageContent == null || this.pageContent.getHistorySize() != 1) {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
            // findViewById returns null when the current content view has no mainLayout; in that
            // case nothing is styled.
            if (mainLayout != null) {
                View topLogo = findViewById(R.id.topLogo);
                mainLayout.setBackgroundDrawable(ThemeStyles.getImageDrawable(this));
                Drawable drawable = ThemeStyles.getGradientDrawable(this);
                Drawable topLogoDrawable = ThemeStyles.getIconDrawable(this);
                View topBanner = findViewById(R.id.topBanner);
                if (topLogoDrawable != null) {
                    topLogo.setVisibility(View.VISIBLE);
                    // The cast requires topBanner to be a LinearLayout in the inflated layout.
                    LinearLayout topBannerLayout = (LinearLayout) topBanner;
                    topLogo.setBackgroundDrawable(topLogoDrawable);
                    // The left padding becomes the fixed small padding, while top, right and
                    // bottom copy the main layout. For example, main paddings of (4, 8, 12, 8)
                    // give the banner (smallPadding, 8, 12, 8).
                    topBannerLayout.setPadding(UiDrawables.smallPadding, mainLayout.getPaddingTop(), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
                    topBannerLayout.setGravity(Gravity.LEFT);
                    if (drawable != null) {
                        topBanner.setBackgroundDrawable(drawable);
                        return;
                    }
                    return;
                } else if (drawable != null) {
                    topLogo.setVisibility(View.GONE);
                    topBanner.setBackgroundDrawable(drawable);
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            // Exactly one page in history: the logo handling is the same, but the banner font is
            // applied in the logo and plain cases, and the scaled image replaces the gradient as
            // the fallback background.
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
            if (mainLayout != null) {
                mainLayout.setBackgroundDrawable(ThemeStyles.getImageDrawable(this));
                Drawable drawable = ThemeStyles.getScaledImageDrawable(this);
                Drawable topLogoDrawable = ThemeStyles.getIconDrawable(this);
                View topLogo = findViewById(R.id.topLogo);
                View topBanner = findViewById(R.id.topBanner);
                if (topLogoDrawable != null) {
                    topLogo.setVisibility(View.VISIBLE);
                    TextStyle tStyle = ThemeStyles.getFont(this);
                    if (tStyle != null) {
                        TextView topBannerText = (TextView) mainLayout.findViewById(R.id.topBannerText);
                        topBannerText.setTextColor(tStyle.getTextColor());
                        topBannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tStyle.getCaptionSize());
                        topBannerText.setTypeface(tStyle.getTypeface());
                    }
                    Drawable gradient = ThemeStyles.getGradientDrawable(this);
                    topLogo.setBackgroundDrawable(topLogoDrawable);
                    // gradient may be null here, which clears the banner background; the other
                    // branch instead skips a null gradient.
                    topBanner.setBackgroundDrawable(gradient);
                    LinearLayout topBannerLayout = (LinearLayout) topBanner;
                    topBannerLayout.setPadding(UiDrawables.smallPadding, mainLayout.getPaddingTop(), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
                    topBannerLayout.setGravity(Gravity.LEFT);
                    return;
                } else if (drawable != null) {
                    topLogo.setVisibility(View.GONE);
                    topBanner.setBackgroundDrawable(drawable);
                    return;
                } else {
                    TextStyle tStyle = ThemeStyles.getFont(this);
                    if (tStyle != null) {
                        TextView topBannerText = (TextView) mainLayout.findViewById(R.id.topBannerText);
                        topBannerText.setTextColor(tStyle.getTextColor());
                        topBannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tStyle.getCaptionSize());
                        topBannerText.setTypeface(tStyle.getTypeface());
                    }
                    Drawable gradient = ThemeStyles.getGradientDrawable(this);
                    topLogo.setVisibility(View.GONE);
                    topBanner.setBackgroundDrawable(gradient);
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Reads everything from getIntent(), so onNewIntent has to call setIntent first for the new
     * extras to take effect.
     */
    private void init() {
        // A true boot flag closes the activity straight away; errors from stopping location
        // updates are ignored because the activity is already finishing.
        if (getIntent().getBooleanExtra(bootFlagKey, false)) {
            finish();
            try {
                LocationTracker.stopUpdates();
                return;
            } catch (Exception e) {
                return;
            }
        } else {
            // NFC setup failures, including the RuntimeException raised for a malformed MIME type,
            // are logged and startup continues; the NFC fields may then be only partly set.
            try {
                setupNfc();
            } catch (Exception e) {
                Utils.logError(ReciterHandler.decodeString(""), e.getMessage());
            }
            // Load the config key from the bundled assets once per process
            try {
                // The key lives in a static field, so later init calls skip the asset read. Only
                // the first line of the asset is used, and its bytes come from the platform
                // default charset. If reading fails, the key stays null and the next init tries
                // again.
                if (ConfigCipher.secretKey == null) {
                    InputStream inputStream = getApplicationContext().getAssets().open(FingerprintException.deobfuscate(""));
                    String sk = new BufferedReader(new InputStreamReader(inputStream)).readLine();
                    inputStream.close();
                    ConfigCipher.secretKey = sk.getBytes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Local.initializeServerLanguage(this);
            // Three start paths. One extra starts services and shows content with a forward
            // transition. Another shows content without any service setup. Otherwise the full
            // startup runs, and content is not shown from here.
            if (getIntent().getBooleanExtra(FingerprintException.deobfuscate(""), false)) {
                overridePendingTransition(R.anim.next_view_in, R.anim.next_view_out);
                Utils.initServices(this);
                showContent();
            } else if (getIntent().getBooleanExtra(ReciterHandler.decodeString(""), false)) {
                showContent();
            } else {
                // In the full startup, the device id is put into the config and the URL is
                // initialised before HomeStartupRunnable is queued.
                Utils.shouldCheckModules = true;
                UiDrawables.initialize(this);
                Utils.initServices(this);
                Utils.putConfig(FingerprintException.deobfuscate(""), AppSettingsUtils.getDeviceIdFor(this));
                Utils.initURL(this);
                Utils.invokeAsync(this, new HomeStartupRunnable(this), false);
            }
            // Runs on every path that does not finish early; the Void task is given three null
            // parameters.
            new HomeInitTask(this).execute(new Void[]{null, null, null});
            getIntent().getParcelableExtra(ReciterHandler.decodeString(""));
        }
    }

    /**
     * Returns the navigator whatever the parent view; null before showContent has built it.
     */
    @Override
    public ContentHost getContents(View parent) {
        return this.pageContent;
    }

    /**
     * ServerConfig.current is taken from the intent before init, so it is already set when any
     * startup step runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i.hasExtra(FingerprintException.deobfuscate(""))) {
            ServerConfig.current = (ServerConfig) i.getSerializableExtra(ReciterHandler.decodeString(""));
        }
        init();
    }

    /**
     * Only logs the restored bundle; savedState is not read back from it.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Utils.logError(ReciterHandler.decodeString(""), savedInstanceState.toString());
    }

    /**
     * An NFC tag intent goes straight to nfcManager and leaves the current intent and content
     * untouched. An intent with the server extra replaces ServerConfig.current, while one without
     * it but carrying the matching category is ignored. Any other intent becomes the current
     * intent and reruns init.
     */
    @Override
    public void onNewIntent(Intent i) {
        if (FingerprintException.deobfuscate("").equals(i.getAction())) {
            this.nfcManager.onTagIntent(i);
            return;
        }
        if (i.hasExtra(ReciterHandler.decodeString(""))) {
            ServerConfig.current = (ServerConfig) i.getSerializableExtra(FingerprintException.deobfuscate(""));
        } else if (i.hasCategory(ReciterHandler.decodeString(""))) {
            return;
        }
        super.onNewIntent(i);
        setIntent(i);
        init();
    }

    /**
     * Has to run before a tag intent arrives, because onNewIntent forwards tags to the nfcManager
     * set here. The filter and tech list are only stored in fields, not registered here.
     */
    private void setupNfc() {
        this.nfcCallback = new SoundPlayer(this);
        this.nfcManager = NfcManager.getInstance();
        this.nfcManager.setContext(this);
        this.nfcManager.setSoundPlayer(this.nfcCallback);
        // FLAG_ACTIVITY_SINGLE_TOP sends a dispatched tag to onNewIntent of the running instance
        // instead of starting a new one; request code and flags are both 0.
        this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter filter = new IntentFilter(FingerprintException.deobfuscate(""));
        filter.addCategory(ReciterHandler.decodeString(""));
        try {
            filter.addDataType(FingerprintException.deobfuscate(""));
            this.intentFilters = new IntentFilter[]{filter};
            // A single tech entry lists IsoDep and NfcA, so under Android's tech-list matching a
            // tag must offer both technologies.
            this.techLists = new String[][]{new String[]{IsoDep.class.getName(), NfcA.class.getName()}};
            // NfcAdapter.getDefaultAdapter returns null on devices without NFC, so the manager's
            // adapter can be null.
            NfcManager.getInstance().nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException(ReciterHandler.decodeString(""), e);
        }
    }

    final void showContent() {
        setContentView(R.layout.cordova_web_view);
        splashView = (ImageView) findViewById(R.id.splash_id);
        splashView.setVisibility(View.VISIBLE);
        // Marks the time before the navigator is built and refreshed.
        ScreenController.startTime = System.currentTimeMillis();
        String app = getIntent().getStringExtra(FingerprintException.deobfuscate(""));
        if (app == null) {
            // Default app name used when the intent carries none.
            app = ReciterHandler.decodeString("");
        }
        JSONObject initOptions = null;
        // Payment path: the record's reference is parsed as JSON init options, the record is saved
        // with status 1, and its bank code becomes the app. If the reference is not valid JSON,
        // the record is neither updated nor used and the app name stays as it was.
        if (getIntent().getBooleanExtra(FingerprintException.deobfuscate(""), false)) {
            try {
                PaymentRecord record = (PaymentRecord) getIntent().getSerializableExtra(ReciterHandler.decodeString(""));
                initOptions = new JSONObject(record.getReference());
                record.setStatus(1);
                HistoryDatabase.getInstance(this).updateRecord(record);
                app = record.getBankCode();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ViewGroup subMainLayout = (ViewGroup) findViewById(R.id.subMainLayout);
        ViewAnimator animator = ContentNavigator.createAnimator(this);
        // The animator fills the sub layout and hosts the navigator's pages.
        subMainLayout.addView(animator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        try {
            // If building or refreshing fails, the error is reported and banner styling is
            // skipped. pageContent is already set when only refresh fails, and stays null when the
            // constructor fails.
            this.pageContent = new ContentNavigator(animator, app, initOptions, false);
            this.pageContent.setConfirmOnExit(false);
            this.pageContent.refresh();
        } catch (Exception e) {
            Utils.handleException(this, e);
            return;
        }
        // Runs after pageContent is set so that the one-page check sees the new history.
        applyBannerStyle();
    }

    /**
     * With one page or none, back leaves the activity and also calls finish; deeper history is
     * handed to clearContent instead.
     */
    @Override
    public void onBackPressed() {
        if (this.pageContent == null || this.pageContent.getHistorySize() <= 1) {
            super.onBackPressed();
            finish();
            return;
        }
        this.pageContent.clearContent();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(FingerprintException.deobfuscate(""), this.savedState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each resume makes this the activity stored in ScreenController.currentActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ScreenController.currentActivity = this;
    }
}
