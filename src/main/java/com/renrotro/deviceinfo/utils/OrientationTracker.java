/*
 * Shows the device's tilt in degrees in one TextView at a time through a single
 * OrientationEventListener. getInstance builds the one tracker with the application context, and
 * setTextView picks the target view. start and stop enable or disable the listener on short-lived
 * threads that serialize on a static lock. release stops it and detaches the view. The instance is
 * kept after release, so a later getInstance returns the same tracker, which stays silent until a
 * view is set again.
 */
package com.renrotro.deviceinfo.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;

import java.util.Locale;

public class OrientationTracker {

    private static final Object lock = new Object();

    private OrientationEventListener orientationListener;
    private static OrientationTracker instance;
    private TextView textView;
    private Context context;
    /**
     * Time of the last text update in milliseconds, used by the 200 ms throttle.
     */
    private long lastChangeTime;

    private OrientationTracker(final Context context) {

        this.context = context.getApplicationContext();
        initListener();
    }

    public synchronized static OrientationTracker getInstance(Context context) {

        if (instance == null) {
            instance = new OrientationTracker(context);
        }
        return instance;
    }

    private void initListener() {

        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public synchronized void onOrientationChanged(final int orientation) {

                boolean unknown = orientation == OrientationEventListener.ORIENTATION_UNKNOWN;
                // Updates are throttled to one per 200 ms unless the orientation is unknown
                if (textView != null && (unknown || (System.currentTimeMillis() - lastChangeTime) >= 200L)) {
                    lastChangeTime = System.currentTimeMillis();
                    // Known values run from 0 to 359 and print as, for example, "90°". Unknown
                    // uses the string resource.
                    String orientationValue = orientation == OrientationEventListener.ORIENTATION_UNKNOWN ?
                            context.getString(R.string.title_screen_orientation_unknown) :
                            String.format(Locale.US, "%1$d\u00b0", orientation);
                    try {
                        textView.setText(orientationValue);
                    } catch (Exception ex) {

                    }
                }
            }
        };
    }

    /**
     * When the sensor can't report orientation, the listener is disabled instead, so no updates
     * reach the text view.
     */
    public void start() {

        if (orientationListener.canDetectOrientation()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        orientationListener.enable();
                    }
                }
            }).start();
        } else {
            this.stop();
        }
    }

    public synchronized void setTextView(TextView textView) {

        this.textView = textView;
    }

    public void stop() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    orientationListener.disable();
                }
            }
        }).start();
    }

    /**
     * The view is dropped right away, while disabling happens later on the background thread.
     * Events arriving in between are skipped by the null check on textView.
     */
    public void release() {

        stop();
        textView = null;
    }
}
