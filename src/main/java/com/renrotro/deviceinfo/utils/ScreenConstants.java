/*
 * Parallel tables for the app's screens: titleResIds[i] is the title string for the fragment named
 * fragmentNames[i], both with nine entries in the same order, so index 5 pairs the battery title
 * with BatteryFragment.
 */
package com.renrotro.deviceinfo.utils;

import com.renrotro.deviceinfo.R;

public final class ScreenConstants {

    public static final int[] titleResIds = {
            R.string.title_dashboard,
            R.string.title_general_info,
            R.string.title_device_ids,
            R.string.title_cpu_info,
            R.string.title_display_info,
            R.string.title_battery_info,
            R.string.title_memory_info,
            R.string.title_sensors_info,
            R.string.title_apps_info,
    };

    /**
     * Adding or reordering a screen means changing both arrays at the same index.
     */
    public static final String[] fragmentNames = {
            "DashboardFragment",
            "GeneralInfoFragment",
            "DeviceIdsFragment",
            "CpuFragment",
            "DisplayFragment",
            "BatteryFragment",
            "MemoryFragment",
            "SensorsFragment",
            "AppsListFragment",

    };

}
