/*
 * Checks the dashboard rows for RAM, internal storage, processor and battery. Figures are set
 * through Robolectric shadows before launch, and the test reads each row's texts and progress bar.
 * It then lets the periodic reload pick up new RAM figures and sends a new battery broadcast.
 * Finally it clicks rows to start settings screens and checks reloading after a pause and resume
 * and on a rebuilt view.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

public class DashboardTest extends AppTest {

    /**
     * Replaces the memory info that the shadow activity manager reports, so the next load reads
     * these totals.
     */
    private static void setRam(long total, long available) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = total;
        memoryInfo.availMem = available;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
    }

    /**
     * Reads the row's progress bar value, which the assertions compare with its percent text.
     */
    private static int progress(View row) {
        return ((ProgressBar) row.findViewById(android.R.id.progress)).getProgress();
    }

    @Test
    public void rowsShowFiguresPercentsAndBarsAndOpenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // 4 GB total with 1 GB available means 3 GB used, or 75 percent.
        setRam(4L << 30, 1L << 30);
        // 1000 blocks on the data directory, 400 of them free and 400 available, leave 600 used,
        // which the storage row shows as 60 percent.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // The sticky battery broadcast at 57 of 100 gives the battery row 57 percent from the
        // start.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));

        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        Fragment page = showTab(main, R.string.title_dashboard);

        View ram = row(page, 0);
        assertEquals("RAM", text(ram, android.R.id.text1));
        assertEquals("Available:1 GB,   Total:4 GB", text(ram, android.R.id.text2));
        assertEquals("75%", text(ram, R.id.text3));
        assertEquals(75, progress(ram));

        View rom = row(page, 1);
        assertEquals("60%", text(rom, R.id.text3));
        assertEquals(60, progress(rom));

        // Row 3 is the processor row, which shows the runtime's core count.
        View cpu = row(page, 3);
        assertEquals("Cores:" + Runtime.getRuntime().availableProcessors(), text(cpu, android.R.id.text2));

        View battery = row(page, 4);
        assertEquals("57%", text(battery, R.id.text3));
        assertEquals(57, progress(battery));

        // Each load schedules the next one 1250 ms later, which reads the figures again.
        setRam(4L << 30, 3L << 30);
        settle();
        // With 3 GB of 4 available, used memory falls to 1 GB, or 25 percent.
        assertEquals("25%", text(row(page, 0), R.id.text3));

        // The reloads leave the battery registration alone, so a new broadcast still reaches the row.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        settle();
        assertEquals("64%", text(row(page, 4), R.id.text3));
        assertEquals(64, progress(row(page, 4)));

        rom.performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        row(page, 4).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());

        // Paused and resumed without a stop, the page reloads again; a new view gets the rows.
        controller.pause().resume();
        setRam(4L << 30, 2L << 30);
        settle();
        // 2 GB of 4 available gives 50 percent, which shows the reloads went on after the resume.
        assertEquals("50%", text(row(page, 0), R.id.text3));
        rebuildView(main, page);
        assertEquals("RAM", text(row(page, 0), android.R.id.text1));
    }
}
