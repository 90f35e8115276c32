/*
 * Lists build and operating-system properties, one row per entry in titleIds, with most values
 * read from Build and the rest from DeviceUtils at bind time. A Handler loop started in
 * onActivityCreated rebinds only the last row once a second; with the array as shown that is the
 * up-time row. onDestroy removes the loop. An update-UI broadcast, registered in onActivityCreated
 * and unregistered in onDestroy, rebinds the whole list. A tapped row whose value is the
 * no_permission text requests permission and is not copied; other rows show a description toast on
 * tap and copy their value on long press.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.LocalBroadcaster;
import com.renrotro.deviceinfo.utils.PermissionUtils;

/**
 * Operating System information fragment
 */

public class SystemInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SystemInfoAdapter adapter;

    /**
     * 14 rows in this order; the one-second loop refreshes the last entry, so up time must stay
     * last or the refresh target must move with it.
     */
    private final int[] titleIds = new int[]{
            R.string.title_device_model,
            R.string.title_device_manufacturer,
            R.string.title_device_name,
            R.string.title_device_board,
            R.string.title_device_hardware,
            R.string.title_device_brand,
            R.string.title_device_android_version,
            R.string.title_device_api_level,
            R.string.title_device_bootloader,
            R.string.title_device_Build_ID,
            R.string.title_device_radio_version,
            R.string.title_device_kernel_name,
            R.string.title_device_jvm,
            R.string.title_device_up_time,
    };

    public static SystemInfoFragment newInstance() {
        Bundle args = new Bundle();
        SystemInfoFragment fragment = new SystemInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created with the Looper of the thread that constructs the fragment, so refreshRunnable runs
     * on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Rescheduling first keeps the period near 1000 ms whatever the bind costs. The loop only ends
     * through removeCallbacks in onDestroy().
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleRefresh();
            // refresh the last row
            if(adapter != null && adapter.getItemCount() > 0) {
                // With 14 titles, itemCount - 1 is 13, the up-time row; only that row is rebound,
                // so the other values are not read again each second.
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Each call queues one more pending run, so a call from anywhere but onActivityCreated or the
     * runnable itself would start a second loop beside the first.
     */
    private void scheduleRefresh() {
        handler.postDelayed(refreshRunnable, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the once-a-second notifyItemChanged redraws the up-time row
        // without a change animation on each tick.
        recyclerView.setItemAnimator(null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SystemInfoAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Starts the refresh loop after the adapter is set above; the first tick comes 1000 ms
        // later.
        scheduleRefresh();
        // listen for update events (refresh)
        LocalBroadcaster.getInstance().register("com.renrotro.deviceinfo.update_ui_action", updateReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Removing the pending run ends the loop; without it the handler would keep rebinding this
        // fragment's adapter after destroy.
        handler.removeCallbacks(refreshRunnable);
        // cancel broadcast receivers
        LocalBroadcaster.getInstance().unregister(updateReceiver);
        super.onDestroy();
    }

    /**
     * Only the update-UI action triggers a refresh here, while the phone list also reacts to
     * connectivity changes.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.renrotro.deviceinfo.update_ui_action".equals(intent.getAction())) {

                //update adapter
                if (adapter != null) {
                    try {
                        // A full rebind reads every row again; exceptions are swallowed and the
                        // old text stays.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    };


    private class SystemInfoAdapter extends InfoAdapter {

        public SystemInfoAdapter(Activity activity) {
            super(activity);
            itemCount = titleIds.length;
        }

        @Override
        public void bindViewHolder(InfoViewHolder viewHolder, final int position) {
            int titleId = titleIds[position];
            // A value of 0 means no description; only the rows that set one here show their own
            // text on tap.
            int descriptionId = 0;

            String content = "";
            switch (titleId) {
                case R.string.title_device_model:
                    content = Build.MODEL;
                    break;

                case R.string.title_device_manufacturer:
                    content = Build.MANUFACTURER;
                    break;

                case R.string.title_device_name:
                    descriptionId = R.string.title_device_name_description;
                    content = Build.DEVICE;
                    break;

                case R.string.title_device_board:
                    descriptionId = R.string.title_device_board_description;
                    content = Build.BOARD;
                    break;

                case R.string.title_device_hardware:
                    descriptionId = R.string.title_device_hardware_description;
                    content = Build.HARDWARE;
                    break;

                case R.string.title_device_brand:
                    descriptionId = R.string.title_device_brand_description;
                    content = Build.BRAND;
                    break;

                case R.string.title_device_bootloader:
                    descriptionId = R.string.title_device_bootloader_description;
                    content = Build.BOOTLOADER;
                    break;

                case R.string.title_device_android_version:
                    // The release string, a space, then DeviceUtils' name for the version; a
                    // RELEASE of "9" gives "9 " followed by that name.
                    content = Build.VERSION.RELEASE + " " + DeviceUtils.getAndroidVersionName();
                    break;

                case R.string.title_device_api_level:
                    // The numeric SDK level as text, so 28 becomes "28".
                    content = String.valueOf(Build.VERSION.SDK_INT);
                    break;

                case R.string.title_device_Build_ID:
                    content = Build.ID;
                    break;

                case R.string.title_device_radio_version:
                    content = DeviceUtils.getRadioVersion(context);
                    break;

                case R.string.title_device_fingerprint:
                    descriptionId = R.string.title_device_fingerprint_description;
                    content = Build.FINGERPRINT;
                    break;

                case R.string.title_device_up_time:
                    descriptionId = R.string.title_device_up_time_description;
                    // Rebound once a second by refreshRunnable while this is the last row.
                    content = DeviceUtils.getUptime();
                    break;

                case R.string.title_device_jvm:
                    content = DeviceUtils.getVmInfo(context);
                    break;

                case R.string.title_device_kernel_name:
                    descriptionId = R.string.title_device_kernel_description;
                    content = DeviceUtils.getOsInfo(context);
                    break;

                case R.string.title_device_serial_number:
                    descriptionId = R.string.title_device_serial_description;
                    content = Build.SERIAL;
                    break;

                case R.string.title_device_imei:
                    content = DeviceUtils.getDeviceId(context);
                    break;
            }

            viewHolder.title.setText(context.getString(titleId));
            viewHolder.subtitle.setText(content);
            setVisibilityForPosition(viewHolder.separator, position);

            // Final copies captured by the listeners; a later bind of this holder replaces them
            // with new listeners.
            final String valueCopy = content;
            final int descriptionIdCopy = descriptionId;
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An exact match against the no_permission resource text in the current
                    // locale.
                    if (valueCopy.equals(context.getString(R.string.no_permission))) {
                        // request permission
                        PermissionUtils.requestPermissions(context, new String[]{PermissionUtils.readPhoneStatePermission});
                    } else {
                        // show description
                        DeviceUtils.showToast(context, descriptionIdCopy, false);
                    }
                }
            });

            // copy to clipboard
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The placeholder text is not copied, but the long press is still consumed.
                    if (!valueCopy.equals(context.getString(R.string.no_permission))) {
                        DeviceUtils.copyToClipboard(context, valueCopy);
                    }
                    return true;
                }
            });
        }

    }
}
