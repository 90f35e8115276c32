/*
 * Shows eight battery rows. The adapter is created in onActivityCreated, and every battery update
 * before that is dropped. From onResume to onPause, BatteryInfo delivers battery intents to
 * batteryReceiver; the intent returned at registration is parsed straight away, so the rows fill
 * without waiting for the next broadcast. Each parsed intent is kept in lastIntent. From onStart
 * to onStop, the local update-UI action parses that stored intent again, so the rows are rebuilt
 * without a new broadcast.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.DeviceInfo;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.utils.BatteryInfo;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.LocalBroadcaster;

/**
 * Battery detail screen. Rows are filled from battery broadcasts while the fragment is resumed,
 * and re-rendered on the local update-UI action.
 */
public class BatteryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BatteryAdapter adapter;

    /**
     * Registered in onResume and unregistered in onPause. Each intent it receives is parsed and
     * pushed to the adapter.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFromIntent(context, intent);
        }
    };

    /**
     * Most recent intent handed to the adapter. It is only set once the adapter exists, and
     * updateReceiver reuses it to re-render.
     */
    private Intent lastIntent;

    /**
     * Each entry is one row, in display order, and its length sets the adapter's item count (8).
     * bindViewHolder picks each value by title id rather than by position, so reordering this
     * array reorders the rows without touching the switch.
     */
    private final int[] titleIds = new int[]{
            R.string.title_battery_level,
            R.string.title_battery_status,
            R.string.title_battery_power_source,
            R.string.title_battery_health,
            R.string.title_battery_technology,
            R.string.title_battery_temperature,
            R.string.title_battery_voltage,
            R.string.title_battery_capacity,
    };

    /**
     * Construct the {@linkplain BatteryFragment}.
     *
     * @return new instance of {@linkplain BatteryFragment}
     */
    public static BatteryFragment newInstance() {
        // The bundle is empty: the fragment needs no arguments.
        Bundle args = new Bundle();
        BatteryFragment fragment = new BatteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateFromIntent(Context context, Intent intent) {
        // Before onActivityCreated the intent is neither parsed nor stored, so lastIntent only
        // ever holds an intent that reached the adapter.
        if (adapter != null) {
            lastIntent = intent;
            adapter.setBatteryInfo(BatteryInfo.getInstance().parseBattery(context, intent));
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other local actions delivered to this receiver are ignored.
            if ("com.renrotro.deviceinfo.update_ui_action".equals(action)) {
                try {
                    // Any exception from re-parsing is swallowed, leaving the rows as they were.
                    updateFromIntent(context, lastIntent);
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The row count is fixed by titleIds, so the list size never changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has set recyclerView and before onResume, so the first
        // parse in onResume already finds an adapter.
        adapter = new BatteryAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop.
        LocalBroadcaster.getInstance().register("com.renrotro.deviceinfo.update_ui_action", updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Intent returned by the registration is parsed at once, filling the rows before any
        // broadcast arrives.
        Intent intent = BatteryInfo.getInstance().registerBatteryReceiver(activity, batteryReceiver);
        updateFromIntent(activity, intent);
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume.
        BatteryInfo.getInstance().unregisterBatteryReceiver(activity, batteryReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Undoes the registration made in onStart.
        LocalBroadcaster.getInstance().unregister(updateReceiver);
        super.onStop();
    }

    private class BatteryAdapter extends InfoAdapter {

        DeviceInfo batteryInfo;

        public BatteryAdapter(Activity activity) {
            super(activity);
            // One item per entry in titleIds.
            itemCount = titleIds.length;
        }

        private void setBatteryInfo(DeviceInfo batteryInfo) {
            this.batteryInfo = batteryInfo;
            // A new battery state can change every row, so all of them are rebound.
            notifyDataSetChanged();
        }

        @Override
        public void bindViewHolder(InfoViewHolder holder, int position) {
            // Until the first parse, rows are left unbound.
            if (batteryInfo != null) {
                try {
                    final int titleId = titleIds[position];
                    String value = "";
                    switch (titleId) {
                        case R.string.title_battery_capacity:
                            value = batteryInfo.getCapacity();
                            break;
                        case R.string.title_battery_health:
                            value = batteryInfo.getHealth();
                            break;
                        case R.string.title_battery_level:
                            // The level gets a percent suffix: a level of 85 shows as "85 %".
                            value = batteryInfo.getLevel() + " %";
                            break;
                        case R.string.title_battery_power_source:
                            value = batteryInfo.getPowerSource();
                            break;
                        case R.string.title_battery_status:
                            value = batteryInfo.getStatus();
                            break;
                        case R.string.title_battery_technology:
                            value = batteryInfo.getTechnology();
                            break;
                        case R.string.title_battery_temperature:
                            value = batteryInfo.getTemperature();
                            break;
                        case R.string.title_battery_voltage:
                            value = batteryInfo.getVoltage();
                            break;
                    }
                    holder.title.setText(context.getString(titleId));
                    holder.subtitle.setText(value);
                    setVisibilityForPosition(holder.separator, position);
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               // Only the status, level and power-source rows open
                                                               // the power-usage screen; taps on other rows do
                                                               // nothing.
                                                               switch (titleId) {
                                                                   case R.string.title_battery_status:
                                                                   case R.string.title_battery_level:
                                                                   case R.string.title_battery_power_source:
                                                                       DeviceUtils.openPowerUsage(context);
                                                                       break;
                                                                   default:
                                                                       break;
                                                               }
                                                           }
                                                       }
                    );
                    // Captured as final so the long-click listener copies the text this row was
                    // bound with.
                    final String valueText = value;
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                                                               @Override
                                                               public boolean onLongClick(View v) {
                                                                   DeviceUtils.copyToClipboard(context, valueText);
                                                                   return true;
                                                               }
                                                           }
                    );
                    // The shown value is also stored on the row view under R.id.value.
                    holder.rootView.setTag(R.id.value, value);
                } catch (Exception e) {
                }
            }
        }
    }
}
