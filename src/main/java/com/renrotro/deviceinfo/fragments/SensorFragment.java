/*
 * Lists every sensor in SensorMonitor's sensor list, one row each, with vendor, range, resolution
 * and power draw, and lets the monitor write live readings into each row. onActivityCreated
 * fetches the shared monitor and builds the adapter once from its list. onStart and onStop start
 * and stop the monitor, so readings flow only while the fragment is started. A long press copies
 * the row's static details, not the live reading.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.SensorMonitor;

import java.util.List;

/**
 * Sensor screen: one row per sensor the device lists, with its live reading from SensorMonitor
 * while the fragment is started.
 */
public class SensorFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Obtained via SensorMonitor.getInstance, so it is shared rather than owned. It must be set in
     * onActivityCreated before onStart calls start.
     */
    private SensorMonitor monitor;

    public static SensorFragment newInstance() {
        Bundle args = new Bundle();
        SensorFragment fragment = new SensorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, live readings are redrawn in place.
        recyclerView.setItemAnimator(null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        monitor = SensorMonitor.getInstance(activity);
        // The adapter is built once; its row count is the list's size at this moment.
        recyclerView.setAdapter(new SensorAdapter(activity, monitor.getSensorList()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started after super.onStart and stopped before super.onStop, so the monitor runs only
        // while the fragment is started.
        monitor.start();
    }

    @Override
    public void onStop() {
        monitor.stop();
        super.onStop();
    }

    private class SensorAdapter extends InfoAdapter {

        private final List<Sensor> sensors;

        public SensorAdapter(Activity activity, List<Sensor> sensors) {
            super(activity);
            this.sensors = sensors;
            // Rows map one to one onto the list, in its order.
            itemCount = sensors.size();
        }

        /**
         * The vendor, then the range and resolution in the sensor's unit and the power it draws.
         */
        private String getDetails(Sensor sensor) {
            // The sensor reports its range and resolution in °C, whatever unit the readings show.
            String unit = sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE
                    ? context.getString(R.string.unit_temperature_c) : monitor.getUnit(sensor);
            // The power figure always uses R.string.unit_current, whatever the sensor's own unit.
            return sensor.getVendor()
                    + "\n" + context.getString(R.string.title_sensor_range) + ": " + sensor.getMaximumRange() + " " + unit
                    + "\n" + context.getString(R.string.title_sensor_resolution) + ": " + sensor.getResolution() + " " + unit
                    + "\n" + context.getString(R.string.title_sensor_power) + ": " + sensor.getPower() + " "
                    + context.getString(R.string.unit_current);
        }

        @Override
        public void bindViewHolder(InfoViewHolder holder, int position) {
            // The position indexes the sensor list directly, so the list must not change after the
            // adapter is built.
            Sensor sensor = sensors.get(position);
            final String details = getDetails(sensor);
            holder.title.setText(sensor.getName());
            holder.subtitle.setText(details);
            // The monitor writes the live reading into this view, or hides it for types it does
            // not show.
            monitor.setView(sensor.getType(), holder.detail);
            setVisibilityForPosition(holder.separator, position);
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                                                       @Override
                                                       public boolean onLongClick(View v) {
                                                           // Copies the details text built for this bind, which
                                                           // excludes the live reading.
                                                           DeviceUtils.copyToClipboard(context, details);
                                                           return true;
                                                       }
                                                   }
            );
        }
    }
}
