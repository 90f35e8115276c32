/*
 * Checks the memory tab's RAM row against figures set on the shadow activity manager, and that
 * removable storage shows Unknown when the test device has none.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MemoryTabTest extends AppTest {

    @Test
    public void showsTheRamFiguresAndUnknownWhereThereAreNone() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memoryInfo);

        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_memory_info);

        // A total of 4 GB with 1 GB available leaves 3 GB used, 75 percent of the total, which is
        // written on the row's third line.
        assertEquals("Total: 4 GB\nAvailable: 1 GB\n3 GB (75%)", value(page, "RAM"));
        assertEquals("Unknown", value(page, "Removable storage"));
    }
}
