/*
 * Checks the apps tab end to end under Robolectric. Fake packages are registered with the shadow
 * package manager and the main activity is started on that tab. The test then switches the filter
 * spinner, picks a sort order from the sort dialog and opens one app's details. Each step waits
 * with settle() before reading the count text, the first row's title or the stored preference. The
 * details dialog's three buttons are checked by the intent each one starts.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AppsTabTest extends AppTest {

    /**
     * Registers one fake package with the shadow package manager, together with a PackageStats
     * whose code size is the given size. Every app gets version 2.1 (21), target SDK 28 and the
     * INTERNET permission, so the details assertions below hold for whichever row is opened.
     */
    private static void install(String packageName, String label, boolean system, long size, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.firstInstallTime = installTime;
        info.lastUpdateTime = installTime;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.targetSdkVersion = 28;
        info.applicationInfo.minSdkVersion = 21;
        // FLAG_SYSTEM is set only for system apps, and the source path follows the same split:
        // /system/app for system apps and /data/app otherwise.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        info.applicationInfo.publicSourceDir = (system ? "/system/app/" : "/data/app/") + packageName + ".apk";
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = size;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    /**
     * Reads the title text of the list row at the given position on the page.
     */
    private static String rowTitle(Fragment page, int position) {
        return ((TextView) row(page, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsFiltersSortsAndOpensTheDetails() {
        install("com.example.alpha", "Alpha", false, 5000, 1000L);
        install("com.example.zulu", "Zulu", false, 9000, 3000L);
        install("com.android.clock", "Clock", true, 100, 2000L);

        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_apps_info);
        TextView count = page.getView().findViewById(R.id.countText);
        // All three installed apps show in the starting mode, with Alpha first.
        assertEquals("Apps: 3", count.getText().toString());
        assertEquals("Alpha", rowTitle(page, 0));

        Spinner mode = page.getView().findViewById(R.id.modeSpinner);
        // Spinner position 2 leaves only the system app Clock and is stored as apps_mode 3, so the
        // saved code is the position plus one.
        mode.setSelection(2);
        settle();
        assertEquals("Apps: 1", count.getText().toString());
        assertEquals("Clock", rowTitle(page, 0));
        assertEquals(3, PrefsManager.getInstance().getInt("apps_mode", 0));

        mode.setSelection(1);
        settle();
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the second entry of the sort list stores apps_sort_type 2, again the position
        // plus one. Zulu, the largest and newest of the apps installed here, then heads the list.
        shadowOf(sort.getListView()).performItemClick(1);
        settle();
        assertEquals(2, PrefsManager.getInstance().getInt("apps_sort_type", 0));
        assertEquals("Zulu", rowTitle(page, 0));

        // Opening the first row shows Zulu's details, whose version line reads "2.1 (21)" from the
        // fields set by install.
        row(page, 0).performClick();
        settle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(R.id.version)).getText().toString().contains("2.1 (21)"));
        assertEquals("Target SDK: 28", ((TextView) details.findViewById(R.id.targetSdkText)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.permissionsText)).getText().toString().contains("INTERNET"));

        ((AlertDialog) details).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        // The neutral button opens the system app details screen, naming the package with a
        // package: URI.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.zulu", settings.getDataString());
        ((AlertDialog) details).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // The negative button opens the store page for the same package.
        assertEquals("market://details?id=com.example.zulu", shadowOf(main).getNextStartedActivity().getDataString());
        ((AlertDialog) details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
