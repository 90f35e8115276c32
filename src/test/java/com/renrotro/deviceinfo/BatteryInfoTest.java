/*
 * Checks how BatteryInfo turns an ACTION_BATTERY_CHANGED intent into a DeviceInfo. It covers the
 * percentage from level and scale, the status, health and plug texts, and what comes back for a
 * null intent or one of another action.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.renrotro.deviceinfo.model.DeviceInfo;
import com.renrotro.deviceinfo.utils.BatteryInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BatteryInfoTest extends AppTest {

    /**
     * Builds a battery intent from the five extras and parses it with the application context.
     */
    private static DeviceInfo parse(int level, int scale, int status, int health, int plugged) {
        Context context = RuntimeEnvironment.getApplication();
        return BatteryInfo.getInstance().parseBattery(context, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    @Test
    public void percentIsTruncatedAndZeroWithoutLevelOrScale() {
        // 2 of 3 is 66.67 percent, which is truncated to 66 rather than rounded to 67. A level of
        // -1 or a scale of 0 gives 0.
        assertEquals(66, parse(2, 3, 0, 0, 0).getLevel());
        assertEquals(0, parse(-1, 100, 0, 0, 0).getLevel());
        assertEquals(0, parse(50, 0, 0, 0, 0).getLevel());
    }

    @Test
    public void statusHealthAndPlugTextsWithTheirFallbacks() {
        DeviceInfo info = parse(50, 100, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Not charging", info.getStatus());
        assertEquals("Overheat", info.getHealth());
        assertEquals("AC charger", info.getPowerSource());

        // Status 42 has no text, and cold health gives an empty text too, while wireless charging
        // falls back to "Battery".
        DeviceInfo other = parse(50, 100, 42, BatteryManager.BATTERY_HEALTH_COLD, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals("", other.getStatus());
        assertEquals("", other.getHealth());
        assertEquals("Battery", other.getPowerSource());
    }

    @Test
    public void anIntentOfAnotherActionOrNoneGivesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Neither a null intent nor an ACTION_POWER_CONNECTED intent fills the status, which stays
        // null rather than empty.
        assertNull(BatteryInfo.getInstance().parseBattery(context, null).getStatus());
        assertNull(BatteryInfo.getInstance().parseBattery(context, new Intent(Intent.ACTION_POWER_CONNECTED)).getStatus());
    }
}
