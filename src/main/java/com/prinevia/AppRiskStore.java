/*
 * Keeps one app's risk record in three tiers: a shared map, a shared 100-entry LruCache, and a
 * private ".lookup" file of serialized objects in the app's files directory. The constructor takes
 * risk from the first tier that holds the package, and a record read from the file is promoted
 * into the map. save picks the tier from install state or an active suspected-APK threat, and
 * remove clears the package from every tier. The caches are static and shared by all instances,
 * but risk changes only through this instance's own constructor, save or remove.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zdetection.api.v1.ThreatType;
import com.prinevia.zdetection.api.v1.apprisk.AppRisk;
import com.prinevia.zdetection.threats.ThreatUtil;
import com.prinevia.zdetection.utils.ApkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class AppRiskStore {
    public final String packageName;
    public AppRisk risk;
    /**
     * Map tier with no size bound; an entry stays until remove takes it out.
     */
    public static final HashMap<String, AppRisk> riskCache = new HashMap<>();
    public static final LruCache lookupCache = new LruCache(100);
    public Context context;

    public AppRiskStore(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        if (riskCache.containsKey(packageName)) {
            this.risk = riskCache.get(packageName);
        } else if (lookupCache.containsKey(packageName)) {
            this.risk = (AppRisk) lookupCache.get(packageName);
        } else {
            // The file is read only when neither cache has the package; a null result leaves risk
            // null and adds nothing to riskCache.
            RiskEntry stored = loadFromFile(packageName);
            this.risk = stored;
            if (stored != null) {
                riskCache.put(packageName, stored);
            }
        }
    }

    public final RiskEntry loadFromFile(String packageName) {
        if (getLookupFile().exists()) {
            try (FileInputStream fileInput = this.context.openFileInput(packageName + ".lookup");
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInput)) {
                return (RiskEntry) objectInputStream.readObject();
            } catch (Exception e) {
                // A failed read or cast deletes the file, so a corrupt record is dropped and later
                // lookups for the package get null.
                getLookupFile().delete();
            }
        }
        return null;
    }

    public void save(AppRisk appRisk) {
        // Only a package that is installed or has an active suspected-APK threat gets a file and a
        // riskCache entry. Any other package goes only into the LRU, where a newer risk replaces the
        // older one, and risk is left unchanged.
        // That path casts, so appRisk must be a RiskEntry there.
        if (ApkUtil.isPackageInstalled(appRisk.getPackageName()) || ThreatUtil.getActiveAppThreat(appRisk.getPackageName(), ThreatType.APK_SUSPECTED) != null) {
            // An existing file is not rewritten; only riskCache and risk take the new value.
            if (!getLookupFile().exists()) {
                try (FileOutputStream fileOutput = this.context.openFileOutput(this.packageName + ".lookup", Context.MODE_PRIVATE);
                     ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutput)) {
                    objectOutputStream.writeObject(appRisk);
                } catch (Exception e) {
                }
            }
            riskCache.put(this.packageName, appRisk);
            this.risk = appRisk;
        } else {
            lookupCache.put((RiskEntry) appRisk);
        }
    }

    public boolean remove() {
        boolean deleted = false;
        // The file is deleted when the map held the package or the file exists; the return value
        // reports only whether that file delete succeeded.
        if (riskCache.remove(this.packageName) != null || getLookupFile().exists()) {
            deleted = getLookupFile().delete();
        }
        if (lookupCache.containsKey(this.packageName)) {
            lookupCache.remove(this.packageName);
        }
        this.risk = null;
        return deleted;
    }

    public final File getLookupFile() {
        // Context.openFileInput and openFileOutput use the same files directory, so this names the
        // file they read and write.
        return new File(this.context.getFilesDir() + "/" + this.packageName + ".lookup");
    }

    public AppRisk getRisk() {
        return this.risk;
    }
}
