/*
 * Checks the battery tab. A sticky battery broadcast sent before launch fills the rows, and later
 * broadcasts redraw them. A click starts the power usage screen and a long click copies a value. A
 * pause and resume without a stop keep the page receiving broadcasts.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BatteryTabTest extends AppTest {

    /**
     * Builds a full battery intent with scale 100, USB power, good health, 4123 mV and Li-ion. The
     * temperature is in tenths of a degree, so 312 shows as 31.2 °C.
     */
    static Intent batteryIntent(int level, int status, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
    }

    @Test
    public void showsTheBatteryBroadcastAndRedrawsOnANewOne() {
        // Sent sticky before the activity starts, so the page's registration receives it at once
        // instead of waiting for a new broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                batteryIntent(57, BatteryManager.BATTERY_STATUS_CHARGING, 312));
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        Fragment page = showTab(main, R.string.title_battery_info);

        assertEquals("57 %", value(page, "Level"));
        assertEquals("Charging", value(page, "Status"));
        assertEquals("USB", value(page, "Power source"));
        assertEquals("Good", value(page, "Health"));
        assertEquals("Li-ion", value(page, "Technology"));
        assertEquals("31.2 °C", value(page, "Temperature"));
        assertEquals("4123 mV", value(page, "Voltage"));

        // A plain broadcast after launch redraws the level and status once settle() has run.
        main.sendBroadcast(batteryIntent(100, BatteryManager.BATTERY_STATUS_FULL, 300));
        settle();
        assertEquals("100 %", value(page, "Level"));
        assertEquals("Full", value(page, "Status"));

        row(page, 1).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
        // Row 5 is the temperature row. A long click copies its text to the clipboard: 30.0 °C,
        // from the last broadcast's 300.
        row(page, 5).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("30.0 °C", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Paused and resumed without a stop, the page still follows new broadcasts.
        controller.pause().resume();
        main.sendBroadcast(batteryIntent(42, BatteryManager.BATTERY_STATUS_DISCHARGING, 300));
        settle();
        assertEquals("42 %", value(page, "Level"));
    }
}
