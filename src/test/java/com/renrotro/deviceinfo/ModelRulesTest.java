/*
 * Checks the model rules: each enum's fromCode and its result for codes outside its range, the
 * comparators of the three app sort orders, AppInfo equality, and when an AppInfo counts as a
 * system app.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrotro.deviceinfo.model.AppFilter;
import com.renrotro.deviceinfo.model.AppInfo;
import com.renrotro.deviceinfo.model.AppSize;
import com.renrotro.deviceinfo.model.Language;
import com.renrotro.deviceinfo.model.SortOrder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModelRulesTest extends AppTest {

    /**
     * Builds an AppInfo whose package name is com.example. plus the lower-cased label. Only the
     * install time, flags and source path are set, and the size is code size alone.
     */
    private static AppInfo app(String label, long installTime, long size, int flags, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + label.toLowerCase();
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = sourceDir;
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        AppInfo appInfo = new AppInfo(info, packageManager);
        appInfo.setSize(new AppSize(size, 0, 0));
        return appInfo;
    }

    /**
     * Sorts a copy with the order's comparator and returns the labels in order, so the tests
     * compare plain strings.
     */
    private static List<String> sorted(SortOrder order, AppInfo... apps) {
        List<AppInfo> list = new ArrayList<>(Arrays.asList(apps));
        Collections.sort(list, order.comparator);
        List<String> labels = new ArrayList<>();
        for (AppInfo app : list) {
            labels.add(app.label);
        }
        return labels;
    }

    @Test
    public void unknownCodesFallBack() {
        // Code 3 gives system apps and 0 gives user apps. Codes 9 and -1 fall back to name order
        // and the default language.
        assertEquals(AppFilter.SYSTEM_APPS, AppFilter.fromCode(3));
        assertEquals(AppFilter.USER_APPS, AppFilter.fromCode(0));
        assertEquals(SortOrder.SORT_BY_INSTALLATION, SortOrder.fromCode(3));
        assertEquals(SortOrder.SORT_BY_NAME, SortOrder.fromCode(9));
        assertEquals(Language.RUSSIAN, Language.fromCode(4));
        assertEquals(Language.DEFAULT, Language.fromCode(-1));
    }

    @Test
    public void appsSortByNameLargestFirstAndNewestFirst() {
        AppInfo beta = app("Beta", 3000, 10, 0, null);
        AppInfo alpha = app("Alpha", 1000, 30, 0, null);
        AppInfo gamma = app("Gamma", 2000, 20, 0, null);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), sorted(SortOrder.SORT_BY_NAME, beta, alpha, gamma));
        // By size the largest comes first: sizes 30, 20 and 10 give Alpha, Gamma, Beta. By
        // installation the newest comes first: times 3000, 2000 and 1000 give Beta, Gamma, Alpha.
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), sorted(SortOrder.SORT_BY_SIZE, beta, alpha, gamma));
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), sorted(SortOrder.SORT_BY_INSTALLATION, alpha, gamma, beta));
        // An AppInfo built from the package name alone equals the full one, so equality rests on
        // the package name.
        assertEquals(new AppInfo("com.example.beta"), beta);
    }

    @Test
    public void systemAppsAreFlaggedAndLiveUnderSystem() {
        // FLAG_SYSTEM makes an app a system app whether its path is under /system or null.
        // FLAG_UPDATED_SYSTEM_APP alone does not, and neither does a /system path without the
        // flag.
        assertTrue(app("Clock", 0, 0, ApplicationInfo.FLAG_SYSTEM, "/system/app/Clock.apk").system);
        assertTrue(app("Phone", 0, 0, ApplicationInfo.FLAG_SYSTEM, null).system);
        assertFalse(app("Maps", 0, 0, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, "/data/app/Maps.apk").system);
        assertFalse(app("Notes", 0, 0, 0, "/system/app/Notes.apk").system);
    }
}
