/*
 * Checks that a list of risks saved through RiskGroupStore is read back whole, that each installed
 * package's risk also reaches AppRiskStore's cache and lookup file, and that the group cache
 * evicts its least recently used group. The stores here take no context argument, so each test
 * sets the shared ZDetectionInternal.appContext to the Robolectric application before building any
 * store.
 */
package com.prinevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinevia.zdetection.api.v1.apprisk.AppRisk;
import com.prinevia.zdetection.internal.ZDetectionInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiskGroupStoreTest {

    @Test
    public void savedRisksComeBackFromTheCachesAndTheLookupFile() {
        Application app = RuntimeEnvironment.getApplication();
        ZDetectionInternal.appContext = app;
        String installed = app.getPackageName();
        // The first package is the test app itself, so it is installed; "com.example.absent" is a
        // package that is not on the device.
        List<AppRisk> risks = Arrays.asList(new RiskEntry(installed, "low"), new RiskEntry("com.example.absent", "high"));
        new RiskGroupStore("group").saveRisks(risks);
        assertEquals(risks, new RiskGroupStore("group").getRisks());
        // only the installed package gets a lookup file; the other lives in the LRU alone
        assertTrue(new File(app.getFilesDir(), installed + ".lookup").exists());
        assertFalse(new File(app.getFilesDir(), "com.example.absent.lookup").exists());
        // Emptying the static riskCache makes the next getRisk read the lookup file, which shows
        // the file holds the "low" details.
        AppRiskStore.riskCache.clear();
        assertEquals("low", ((RiskEntry) new AppRiskStore(app, installed).getRisk()).details);

        // one package without a risk leaves the whole group without risks
        assertTrue(new AppRiskStore(app, installed).remove());
        assertNull(new RiskGroupStore("group").getRisks());
    }

    @Test
    public void groupCacheDropsTheLeastRecentlyUsed() {
        ZDetectionInternal.appContext = RuntimeEnvironment.getApplication();
        // Eleven groups, g0 to g10, are saved in order, so g0 is the oldest and least recently
        // used when the last one goes in.
        for (int i = 0; i <= 10; i++) {
            new RiskGroupStore("g" + i).saveRisks(Arrays.<AppRisk>asList(new RiskEntry("com.example.p" + i, "")));
        }
        // The group field of a fresh store for g0 is null, which shows that g0 has left the cache.
        assertNull(new RiskGroupStore("g0").group);
        assertEquals(1, new RiskGroupStore("g10").getRisks().size());

        // a new list saved under a cached group replaces its packages and their older risks
        List<AppRisk> risks = Arrays.<AppRisk>asList(new RiskEntry("com.example.p0", "new"));
        new RiskGroupStore("g10").saveRisks(risks);
        assertEquals(risks, new RiskGroupStore("g10").getRisks());
    }
}
