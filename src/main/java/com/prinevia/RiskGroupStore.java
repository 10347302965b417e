/*
 * Groups per-package risks under one key. The group's package list lives in a shared 10-entry
 * LruCache, while each package's risk is stored through AppRiskStore. saveRisks stores every risk
 * and records the package names in the group, and getRisks rebuilds the list by looking each name
 * up again. The group is read from the cache only in the constructor.
 */
package com.prinevia;

import com.prinevia.zdetection.api.v1.apprisk.AppRisk;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import java.util.ArrayList;
import java.util.List;

public class RiskGroupStore {
    public static final LruCache cache = new LruCache(10);
    public RiskGroup group;
    public final String key;

    public RiskGroupStore(String key) {
        this.key = key;
        this.group = (RiskGroup) cache.get(key);
    }

    public List<AppRisk> getRisks() {
        List<String> packages;
        // A key with no cached group gives null.
        if (this.group == null || (packages = this.group.packages) == null) {
            return null;
        }
        ArrayList risks = new ArrayList();
        for (String packageName : packages) {
            AppRiskStore appRiskStore = new AppRiskStore(ZDetectionInternal.getAppContext(), packageName);
            if (appRiskStore.getRisk() == null) {
                // A single package with no risk found makes the whole result null rather than a
                // partial list.
                return null;
            }
            risks.add(appRiskStore.getRisk());
        }
        return risks;
    }

    public void saveRisks(List<AppRisk> list) {
        ArrayList packageNames = new ArrayList();
        // packageNames keeps the input order, so getRisks returns the risks in the order they were
        // saved.
        for (AppRisk appRisk : list) {
            packageNames.add(appRisk.getPackageName());
            new AppRiskStore(ZDetectionInternal.getAppContext(), appRisk.getPackageName()).save(appRisk);
        }
        RiskGroup riskGroup = this.group;
        // A known group takes the new package list, and is re-added if it was evicted.
        if (riskGroup == null) {
            this.group = new RiskGroup(this.key, packageNames);
            cache.put(this.group);
        } else {
            riskGroup.packages = packageNames;
            if (!cache.contains(riskGroup)) {
                cache.put(this.group);
            }
        }
    }

    public class RiskGroup extends CacheEntry {
        public String groupName;
        public List<String> packages = new ArrayList();

        public RiskGroup(String groupName, List<String> packages) {
            this.groupName = groupName;
            // The names are copied into the group's own list, so later changes to the caller's
            // list do not reach it.
            this.packages.addAll(packages);
        }

        @Override
        public String getKey() {
            return this.groupName;
        }
    }
}
