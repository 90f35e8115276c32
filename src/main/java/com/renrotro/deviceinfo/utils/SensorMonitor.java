/*
 * Keeps one shared listener that shows live sensor readings in TextViews, one view per sensor
 * type. Construction calls initUnits, which marks every supported type as a key in sensorViews
 * with no view yet and fills sensorUnits with each type's unit label. setView binds a view to a
 * type, start registers the default sensor for every supported type on a background thread, and
 * stop unregisters it. onSensorChanged writes at most one reading per type every 200 ms into the
 * bound view, formatted by type. start and stop threads share one lock, so their registration and
 * unregistration never run at the same time.
 */
package com.renrotro.deviceinfo.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorMonitor implements SensorEventListener {
    /**
     * Base sensor types whose readings can be shown; the order has no effect because these only
     * seed the keys of sensorViews.
     */
    private static final Integer[] sensorTypes = {
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_AMBIENT_TEMPERATURE,
            Sensor.TYPE_PROXIMITY,
            Sensor.TYPE_LIGHT,
            Sensor.TYPE_PRESSURE,
            Sensor.TYPE_GRAVITY,
            Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_ORIENTATION
    };

    /**
     * Mutable copy of sensorTypes so the static block can append types; initUnits turns every
     * entry into a sensorViews key, which decides what setView accepts and what start registers.
     */
    private static ArrayList<Integer> enabledSensorTypes = new ArrayList<>(
            Arrays.asList(sensorTypes));

    static {
        // The uncalibrated magnetic, uncalibrated gyroscope and game rotation vector types join
        // the list only when DeviceUtils.isJellyBeanMr2OrLater() holds.
        if (DeviceUtils.isJellyBeanMr2OrLater()) {
            enabledSensorTypes.add(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
            enabledSensorTypes.add(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
            enabledSensorTypes.add(Sensor.TYPE_GAME_ROTATION_VECTOR);
        }
    }

    private static SensorMonitor instance;
    private Context context;
    private SensorManager sensorManager;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A key with a null value means the type is supported but has no view yet; onSensorChanged
     * skips such types. A missing key means setView hides the view instead of binding it.
     */
    private static HashMap<Integer, TextView> sensorViews = new HashMap<>();
    private static HashMap<Integer, String> sensorUnits = new HashMap<>();
    private static List<Sensor> sensorList;
    private static final Object lock = new Object();
    /**
     * Per type, the wall-clock time in milliseconds of the last reading written to its view; a
     * type with no entry is written on its first event.
     */
    private HashMap<Integer, Long> lastUpdateTimes = new HashMap<>();

    /**
     * Only the application context is kept, so the singleton holds no Activity. initUnits must run
     * here, before any event is formatted with a unit.
     */
    private SensorMonitor(Context context) {
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        initUnits();
    }

    /**
     * Lazily creates the single instance; the context passed on later calls is ignored.
     */
    public static synchronized SensorMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SensorMonitor(context);
        }

        return instance;
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    private String formatValues(float[] values, String unit) {
        return "X= " + values[0] + " " + unit + "\t\t" + "Y= " + values[1] + " " + unit + "\t\t" +
                "Z= " + values[2] + " " + unit;
    }

    public String getUnit(Sensor sensor) {
        // Types with no entry or an empty label both give "", so callers can append the result
        // without a null check.
        String unit = sensorUnits.get(sensor.getType());
        return TextUtils.isEmpty(unit) ? "" : unit;
    }

    /**
     * The first result is cached in a static field, and later calls return that same list without
     * asking SensorManager again.
     */
    public List<Sensor> getSensorList() {
        if (sensorList == null) {
            sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        }

        return sensorList;
    }

    /**
     * A TextView shows at most one type: it is first unbound from any type it held, then bound to
     * sensorType if that type is supported. Otherwise it is hidden on the main thread and stays
     * unbound, so no reading makes it visible again.
     */
    public void setView(int sensorType, final TextView view) {
        try {
            // Unbinding keeps the key with a null value, so the old type stays supported but its
            // events stop being written.
            for (Map.Entry<Integer, TextView> entry : sensorViews.entrySet()) {
                if (entry.getValue() == view) {
                    sensorViews.put(entry.getKey(), null);
                    break;
                }
            }

            if (sensorViews.containsKey(sensorType)) {
                sensorViews.put(sensorType, view);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        // Registration runs on a new thread and holds the shared lock, so a stop() issued right
        // after waits until this loop finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Registers each supported type, bound or not, that has a default sensor on
                    // this device; events for unbound types are dropped in onSensorChanged.
                    for (Integer key : sensorViews.keySet()) {
                        Sensor s = sensorManager.getDefaultSensor(key);
                        if (s != null) {
                            sensorManager.registerListener(SensorMonitor.this, s,
                                    SensorManager.SENSOR_DELAY_NORMAL);
                        }
                    }
                }
            }
        }).start();
    }

    public void stop() {
        // Unregisters this listener from all sensors at once, under the same lock that start uses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    sensorManager.unregisterListener(SensorMonitor.this);
                }
            }
        }).start();
    }

    /**
     * Calling this again resets every key in sensorViews to null, which unbinds all views. Units
     * are filled only on the first call, because sensorUnits is static and stays non-empty
     * afterwards.
     */
    public void initUnits() {
        boolean hasUnits = !sensorUnits.isEmpty();

        for (Integer type : enabledSensorTypes) {
            sensorViews.put(type, null);
            if (!hasUnits) {
                switch (type) {
                    case Sensor.TYPE_ACCELEROMETER:
                    case Sensor.TYPE_GRAVITY:
                    case Sensor.TYPE_LINEAR_ACCELERATION:
                        sensorUnits.put(type, getString(R.string.unit_acceleration));
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        sensorUnits.put(type, getString(R.string.unit_gyro));
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        sensorUnits.put(type, getString(R.string.unit_magnetic));
                        break;
                    case Sensor.TYPE_AMBIENT_TEMPERATURE:
                        sensorUnits.put(type, DeviceUtils.getTemperatureUnitLabel(context));
                        break;
                    case Sensor.TYPE_PROXIMITY:
                        sensorUnits.put(type, getString(R.string.unit_proximity));
                        break;
                    case Sensor.TYPE_LIGHT:
                        sensorUnits.put(type, getString(R.string.unit_light));
                        break;
                    case Sensor.TYPE_PRESSURE:
                        sensorUnits.put(type, getString(R.string.unit_pressure));
                        break;
                    // Types with no unit label here, such as rotation vector, orientation and game
                    // rotation vector, get ""; the uncalibrated magnetic and gyroscope types reuse
                    // the calibrated labels.
                    default:
                        sensorUnits.put(type, "");
                        if (DeviceUtils.isJellyBeanMr2OrLater()) {
                            if (type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) {
                                sensorUnits.put(type, getString(R.string.unit_magnetic));
                            } else if (type == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                                sensorUnits.put(type, getString(R.string.unit_gyro));
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            int type = event.sensor.getType();
            // Events for unsupported or unbound types end here without updating the throttle time.
            if (sensorViews.get(type) != null) {
                // For example, events at 0, 150 and 210 ms for one type write only the readings at
                // 0 and 210, because 150 − 0 is under 200.
                Long lastUpdate = lastUpdateTimes.get(type);
                if (lastUpdate == null ||
                        System.currentTimeMillis() - lastUpdate >= 200L) { // 更新时间少于200ms，忽略这次更新
                    lastUpdateTimes.put(type, System.currentTimeMillis());

                    float[] values = event.values;
                    final TextView tv = sensorViews.get(type);
                    String unit = sensorUnits.get(type);
                    // Each value is rounded by DeviceUtils.formatDouble with 1 as the second
                    // argument and parsed back to a float, so the text shows the rounded value.
                    // The event's own array is overwritten.
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Float.parseFloat(DeviceUtils.formatDouble(values[i], 1));
                    }
                    tv.setVisibility(View.VISIBLE);
                    // Three-axis types print X/Y/Z from the first three values. Temperature is
                    // fully formatted by DeviceUtils.formatTemperature. Proximity, light and
                    // pressure print only values[0] with their unit.
                    switch (type) {
                        case Sensor.TYPE_ACCELEROMETER:
                        case Sensor.TYPE_MAGNETIC_FIELD:
                        case Sensor.TYPE_GYROSCOPE:
                        case Sensor.TYPE_GRAVITY:
                        case Sensor.TYPE_LINEAR_ACCELERATION:
                        case Sensor.TYPE_ROTATION_VECTOR:
                            tv.setText(formatValues(values, unit));
                            break;
                        case Sensor.TYPE_AMBIENT_TEMPERATURE:
                            tv.setText(DeviceUtils.formatTemperature(context, values[0]));
                            break;
                        case Sensor.TYPE_PROXIMITY:
                        case Sensor.TYPE_LIGHT:
                        case Sensor.TYPE_PRESSURE:
                            tv.setText(values[0] + " " + unit);
                            break;
                        case Sensor.TYPE_ORIENTATION:
                            tv.setText(getString(R.string.channel_azimuth) + "= " + values[0] + " " + unit +
                                    "\t\t" + getString(R.string.channel_pitch) + "= " + values[1] + " " + unit +
                                    "\t\t" + getString(R.string.channel_roll) + "= " + values[2] + " " + unit);
                            break;
                        default:
                            // Other types are shaped by value count: three or more print the first
                            // three as X/Y/Z, one prints alone, and any other count hides the
                            // view.
                            if (values.length >= 3) {
                                tv.setText(formatValues(values, unit));
                            } else if (values.length == 1) {
                                tv.setText(values[0] + " " + unit);
                            } else {
                                tv.setVisibility(View.GONE);
                            }
                    }
                    // Uncalibrated magnetic and gyroscope readings are finally written as X/Y/Z
                    // from their first three values, whatever the default branch wrote.
                    if (DeviceUtils.isJellyBeanMr2OrLater()) {
                        if (type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED ||
                                type == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
                            tv.setText(formatValues(values, unit));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while formatting or writing a reading is printed and dropped, so it
            // never reaches the sensor framework's callback.
            ex.printStackTrace();
        }
    }
}
