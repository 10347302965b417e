/*
 * Sets up the app's global state at process start and wipes its stored data on request. onCreate
 * keeps a static instance and starts NativeDetection unless the first supported ABI matches a
 * decoded name. It then loads the config key from assets into ConfigCipher once, loads
 * RegionConfig, and initializes language, drawables, URLs, theme and push state in a fixed order.
 * The socket factory and the activity tracker are installed even when that setup fails.
 * clearStoredData and getRootFolderDownload both branch on whether RegionConfig loaded: with it
 * they use per-region preferences and folders, without it a single preferences file and folder.
 */
package com.rendato.product.primemobile.ui.view;

import android.app.Application;
import android.os.Build;

import com.rendato.product.security.RegionConfig;
import com.rendato.product.security.ConfigCipher;
import com.rendato.product.security.SslSocketManager;
import com.rendato.product.mobile.utils.NativeDetection;
import com.rendato.product.mobile.utils.KeyManager;
import com.rendato.product.primemobile.common.CrashlyticsHandler;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.ActivityTracker;
import com.rendato.product.primemobile.common.VersionTracker;
import com.rendato.product.primemobile.common.fingerprint.FingerprintException;
import com.rendato.product.primemobile.common.bitmap.displayingbitmaps.util.ImageKeys;
import com.rendato.product.primemobile.common.utils.FCMBridge;
import com.rendato.product.primemobile.common.utils.GCMStatus;
import com.rendato.product.primemobile.common.utils.RegionManager;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.dynatrace.android.callback.Callback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Timer;

public abstract class PrimeMobileApplication extends Application implements FCMBridge {
    private static final String keyAssetName = FingerprintException.deobfuscate("");
    private static final String preferencesPrefix = ImageKeys.decode("");
    private final String folderPrefix;
    /**
     * Set in onCreate; getInstance returns null before that, and getRootFolderDownload reads it to
     * find the current region.
     */
    private static PrimeMobileApplication instance;
    public static String rootFolder = FingerprintException.deobfuscate("");
    private Timer timer;
    private CrashlyticsHandler crashlyticsHandler;

    public PrimeMobileApplication() {
        this.folderPrefix = ImageKeys.decode("");
        this.crashlyticsHandler = new CrashlyticsHandler();
    }

    @Override
    public void onCreate() {
        Callback.onCreate(this);
        super.onCreate();
        instance = this;

        try {
            // SUPPORTED_ABIS lists the device's ABIs in preference order, so index 0 is the
            // primary one; any exception here is only printed and startup continues.
            String abi = Build.SUPPORTED_ABIS[0];
            if (!abi.equalsIgnoreCase(ImageKeys.decode(""))) {
                NativeDetection.startFrida();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Read and decrypt the config key from the assets on first use
            if (ConfigCipher.secretKey == null) {
                InputStream is = this.getAssets().open(FingerprintException.deobfuscate(""));
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String key = reader.readLine();
                reader.close();
                key = ConfigCipher.decryptAes(key);
                ConfigCipher.secretKey = key.getBytes();
            }

            // RegionConfig must load before VersionTracker may run clearStoredData, because that
            // method branches on isLoaded and enumerates RegionConfig's keys.
            RegionConfig.getInstance().load(instance);
            VersionTracker.getInstance(this).runIfVersionChanged(new ClearStoredDataRunnable(this));
            // The server language is initialized before the drawables, URL and theme setup and
            // loaded after them; an exception at any step skips every later step in this block.
            Local.initializeServerLanguage(instance);
            UiDrawables.initialize(instance);
            Utils.initURL(instance);
            ThemeStyles.loadConfig(instance);
            Local.loadServerLanguage(instance);
            GCMStatus.getInstance().setCtx(this);
            KeyManager.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block keeps the default socket factory and the ActivityTracker in place
            // even when key or config loading threw.
            SslSocketManager.getInstance().installDefaultSocketFactory();
            registerActivityLifecycleCallbacks(new ActivityTracker());
        }

    }

    final void clearStoredData() {
        // With RegionConfig loaded, each key names its own preferences file and files folder, both
        // built from decoded prefixes followed by the key.
        if (RegionConfig.getInstance().isLoaded()) {
            Enumeration<String> list = RegionConfig.getInstance().getKeys();

            while(list.hasMoreElements()) {
                String ele = list.nextElement();
                // commit writes synchronously, so the cleared preferences are on disk before the
                // folder is deleted.
                this.getSharedPreferences(ImageKeys.decode("") + ele, 0).edit().clear().commit();
                String path = this.getFilesDir().getPath() + File.separator + FingerprintException.deobfuscate("") + ImageKeys.decode("") + ele + File.separator;
                deleteRecursively(new File(path));
            }
        } else {
            // Without a loaded RegionConfig, one fixed preferences file and the folder from
            // getRootFolderDownload(false) are cleared instead.
            this.getSharedPreferences(FingerprintException.deobfuscate(""), 0).edit().clear().commit();
            deleteRecursively(new File(this.getRootFolderDownload(false)));
        }

    }

    public String getRootFolderDownload(boolean completeName) {
        // The folder name ends with the current region only when RegionConfig loaded; the path
        // always ends with a separator, and completeName puts a decoded prefix before the whole
        // path.
        String language = RegionConfig.getInstance().isLoaded() ? ImageKeys.decode("") + RegionManager.getCurrentRegion(instance) : FingerprintException.deobfuscate("");
        String path = this.getFilesDir().getPath() + File.separator + language + File.separator;
        return completeName ? ImageKeys.decode("") + path : path;
    }

    public CrashlyticsHandler getCrashlyticsHandler() {
        return this.crashlyticsHandler;
    }

    private static boolean deleteRecursively(File dir) {
        // Deletes children depth first and stops at the first child that cannot be deleted,
        // returning false with the rest left in place; a plain file skips the loop and is deleted
        // directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();

            for(int i = 0; i < children.length; ++i) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    public void clearApplicationData() {
        // The cache dir's parent is the app's data directory; every entry in it except one decoded
        // name is deleted, and any deletion failure is ignored.
        File cache = this.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();

            for (String s : children) {
                if (!s.equals(ImageKeys.decode(""))) {
                    deleteRecursively(new File(appDir, s));
                }
            }
        }

    }

    public static PrimeMobileApplication getInstance() {
        return instance;
    }
}
