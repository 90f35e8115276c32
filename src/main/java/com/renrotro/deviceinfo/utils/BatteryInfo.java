/*
 * Turns an ACTION_BATTERY_CHANGED intent into a DeviceInfo of display strings and a charge
 * percent. registerBatteryReceiver registers a receiver and returns the current sticky battery
 * intent, which parseBattery maps field by field through the private text helpers. Battery
 * capacity comes from a non-public platform class through reflection, is looked up once per
 * process and is then cached in the shared singleton. The helpers synchronize on that one
 * instance.
 */
package com.renrotro.deviceinfo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.DeviceInfo;

// Reads battery details from the ACTION_BATTERY_CHANGED broadcast

public final class BatteryInfo {
    private static BatteryInfo instance;
    /**
     * -1 means not looked up yet, 0 means the lookup failed or gave no value, and a positive value
     * is the capacity that was read.
     */
    private long batteryCapacity = -1;

    private synchronized int calcPercent(int level, int scale) {
        // Returns the level as a truncated whole percent of scale: level 45 and scale 50 give 90,
        // level 2 and scale 3 give 66. A missing level (-1) or a non-positive scale gives 0
        // instead of dividing by zero.
        return level >= 0 && scale > 0 ? (int) (level * 100.0f / scale) : 0;
    }

    public static synchronized BatteryInfo getInstance() {
        if (instance == null) {
            instance = new BatteryInfo();
        }
        return instance;
    }

    private synchronized String getCapacityText(Context context) {
        if (batteryCapacity == -1) {
            // Marks the lookup as done before trying, so a failure is remembered as 0 and the
            // reflection is never repeated.
            batteryCapacity = 0;
            try {
                Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                        .getConstructor(Context.class).newInstance(context);

                double capacity;
                try {
                    capacity = (Double) Class
                            .forName("com.android.internal.os.PowerProfile")
                            .getMethod("getBatteryCapacity").invoke(powerProfile);

                    // A non-positive result is treated as a failure so the catch below asks
                    // getAveragePower for the battery.capacity key instead.
                    if (capacity <= 0) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    capacity = (Double) Class
                            .forName("com.android.internal.os.PowerProfile")
                            .getMethod("getAveragePower", String.class)
                            .invoke(powerProfile, "battery.capacity");
                }
                // The fractional part is dropped: 3000.7 becomes 3000.
                batteryCapacity = (long) capacity;
            } catch (Exception e) {
                // Any reflection failure leaves batteryCapacity at 0, which later shows the
                // unknown text.
                e.printStackTrace();
            }
        }
        // Example: a capacity of 3000 yields 3000, a space, then the unit_battery_capacity string.
        return (batteryCapacity <= 0) ? context.getString(R.string.title_battery_status_unknown)
                : batteryCapacity + " " + context.getString(R.string.unit_battery_capacity);
    }

    private synchronized String getStatusText(Context context, int status) {
        String info = "";
        // Any status code not listed here returns an empty string.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                info = context.getString(R.string.title_battery_status_unknown);
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                info = context.getString(R.string.title_battery_status_charging);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                info = context.getString(R.string.title_battery_status_discharging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                info = context.getString(R.string.title_battery_status_full);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                info = context.getString(R.string.title_battery_status_not_charging);
                break;
        }
        return info;
    }

    private synchronized String getHealthText(Context context, int health) {
        String info = "";
        // As with status, an unlisted health code returns an empty string.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                info = context.getString(R.string.title_battery_status_unknown);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                info = context.getString(R.string.title_battery_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                info = context.getString(R.string.title_battery_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                info = context.getString(R.string.title_battery_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                info = context.getString(R.string.title_battery_health_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                info = context.getString(R.string.title_battery_health_unspecified_failure);
                break;
        }
        return info;
    }

    private synchronized String getPowerSourceText(Context context, int src) {
        String info;
        // Only AC and USB get their own text; any other value, including 0 for no source, maps to
        // the not plugged text.
        switch (src) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                info = context.getString(R.string.title_battery_power_source_plugged_ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                info = context.getString(R.string.title_battery_power_source_plugged_usb);
                break;
            default:
                info = context.getString(R.string.title_battery_power_source_not_plugged);
        }
        return info;
    }

    private synchronized String getVoltageText(Context context, int voltage) {
        return voltage + " " + context.getString(R.string.unit_voltage);
    }

    private synchronized String getTemperatureText(Context context, int temperature) {
        // The extra is in tenths of a degree Celsius, so 312 becomes 31.2 before
        // DeviceUtils.formatTemperature formats it.
        return DeviceUtils.formatTemperature(context, temperature / 10f);
    }

    public Intent registerBatteryReceiver(Context context, BroadcastReceiver receiver) {
        // Unregistering first avoids registering the same receiver twice; it is harmless when the
        // receiver was not registered, since that error is swallowed.
        unregisterBatteryReceiver(context, receiver);
        Intent intent = null;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // For this sticky broadcast, registerReceiver returns the last battery intent at once,
            // letting the caller fill the screen before the next change; null comes back if
            // registration throws.
            intent = context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
        }
        return intent;
    }

    public DeviceInfo parseBattery(Context context, Intent intent) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // A null intent or any other action yields a DeviceInfo with no fields set.
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                // Level and scale default to -1 when absent, which calcPercent turns into 0
                // percent.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                deviceInfo.setIconSmall(iconSmall);
                deviceInfo.setStatus(getStatusText(context, status));
                deviceInfo.setHealth(getHealthText(context, health));
                deviceInfo.setPowerSource(getPowerSourceText(context, plugged));
                deviceInfo.setLevel(calcPercent(level, scale));
                deviceInfo.setTechnology(technology);
                deviceInfo.setVoltage(getVoltageText(context, voltage));
                deviceInfo.setTemperature(getTemperatureText(context, temperature));
                // Capacity does not depend on the intent; after the first call it comes from the
                // cached value.
                deviceInfo.setCapacity(getCapacityText(context));
            }
        }
        return deviceInfo;
    }

    public void unregisterBatteryReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // unregisterReceiver throws for a receiver that is not registered; that and any other
            // error are ignored.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}
