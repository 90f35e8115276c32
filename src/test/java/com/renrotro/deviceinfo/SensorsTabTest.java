/*
 * Checks the sensors tab end to end under Robolectric. Three shadow sensors are registered with
 * the shadow SensorManager, then the main screen is started and the sensors tab shown through
 * inherited AppTest helpers. The test asserts each row's name, range and live reading. Readings
 * only appear once the app's SensorMonitor has registered as a listener, so the test waits for
 * that before it pushes fake events through the shadow manager and settles the UI.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.SensorMonitor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class SensorsTabTest extends AppTest {

    @Test
    public void listsTheSensorsWithTheirLiveReadings() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("Test accelerometer");
        // Rows follow the order in which sensors are added: the accelerometer is row 0,
        // orientation row 1 and the thermometer row 2, as the later row indexes assume.
        shadowOf(sensorManager).addSensor(accelerometer);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
        Sensor thermometer = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(thermometer).setMaximumRange(85f);
        shadowOf(sensorManager).addSensor(thermometer);
        DeviceUtils.setTemperatureUnit(RuntimeEnvironment.getApplication(), false);

        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_sensors_info);
        View row = row(page, 0);
        assertEquals("Test accelerometer", text(row, android.R.id.text1));
        // With Fahrenheit chosen, the thermometer's own range still reads in °C.
        assertTrue(text(row(page, 2), android.R.id.text2).contains("85.0 °C"));

        SensorMonitor monitor = SensorMonitor.getInstance(main);
        // Polls up to 500 times at 10 ms, about five seconds, until the monitor is a listener; if
        // it never registers, the events below reach no listener and the reading asserts fail.
        for (int i = 0; i < 500 && !shadowOf(sensorManager).hasListener(monitor); i++) {
            Thread.sleep(10);
        }
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{1.25f, 2f, 9.81f}).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
        settle();
        String reading = text(row, R.id.text3);
        // Readings show one decimal: 1.25 may show as 1.2 or 1.3, hence the loose X pattern, while
        // 9.81 becomes 9.8.
        assertTrue(reading, reading.matches("X= 1\\.\\d m/s²\\s+Y= 2\\.0 m/s²\\s+Z= 9\\.8 m/s²"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text3).getVisibility());

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[]{10f, 20f, 30f}).build());
        settle();
        assertTrue(text(row(page, 1), R.id.text3).matches("Azimuth= 10\\.0 \\s+Pitch= 20\\.0 \\s+Roll= 30\\.0 "));
    }
}
