/*
 * Checks the CPU tab's rows: a Processor header, the core count from the runtime, a Running cores
 * row holding one sub-row per core labelled from Core 1, and a load figure in whole percent. It
 * also checks that a rebuilt view gets the rows again.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;

public class CpuTabTest extends AppTest {

    @Test
    public void showsProcessorCoresOneSubRowPerCoreAndLoad() {
        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_cpu_info);
        int cores = Runtime.getRuntime().availableProcessors();

        assertEquals("Processor", text(row(page, 0), android.R.id.text1));
        assertEquals(String.valueOf(cores), value(page, "Cores"));
        View running = row(page, 7);
        assertEquals("Running cores", text(running, android.R.id.text1));
        ViewGroup coreRows = running.findViewById(R.id.linear_container);
        assertEquals(cores, coreRows.getChildCount());
        assertEquals("Core 1", text(coreRows.getChildAt(0), R.id.textFixed1));
        // The load text must be digits followed by " %", so the figure is a whole number.
        assertTrue(value(page, "CPU load").matches("\\d+ %"));

        // A new view of the same page gets the rows too.
        rebuildView(main, page);
        assertEquals("Processor", text(row(page, 0), android.R.id.text1));
    }
}
