/*
 * Lists phone and network identifiers, one row per entry in titleIds, reading each value from
 * DeviceUtils or Build each time the row binds. One BroadcastReceiver is registered in
 * onActivityCreated for the update-UI and connectivity-change actions and unregistered in
 * onDestroy. It rebinds the whole list so that values such as the IP address are read again. A row
 * whose value equals the no_permission string requests phone-state permission on tap and is not
 * copied. Any other row shows its description toast on tap and copies its value on long press.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.renrotro.deviceinfo.utils.LocalBroadcaster;
import com.renrotro.deviceinfo.utils.PermissionUtils;

/**
 * Phone information fragment
 */
public class PhoneInfoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PhoneInfoAdapter adapter;

    /**
     * Sets the row order and count for the adapter; an id without a case in bindViewHolder shows
     * an empty string.
     */
    private final int[] titleIds = new int[]{
            R.string.title_device_phone_type,
            R.string.title_device_device_id,
            R.string.title_device_imei,
            R.string.title_device_serial_number,
            R.string.title_device_sim_serial,
            R.string.title_device_sim_subscriber,
            R.string.title_device_ip_address,
            R.string.title_device_wifi_mac,
            R.string.title_device_bluetooth_mac,
            R.string.title_device_fingerprint,
    };

    public static PhoneInfoFragment newInstance() {
        Bundle args = new Bundle();
        PhoneInfoFragment fragment = new PhoneInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered after the adapter is attached, so broadcasts that arrive
        // after registration find the adapter set.
        adapter = new PhoneInfoAdapter(activity);
        recyclerView.setAdapter(adapter);

        // listen for update events (refresh)
        LocalBroadcaster.getInstance().register("com.renrotro.deviceinfo.update_ui_action", updateReceiver);
        // The same receiver handles both actions, and onReceive treats them alike.
        LocalBroadcaster.getInstance().register("com.renrotro.deviceinfo.connectivity_change_action", updateReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unregistered here rather than in onStop, so the list keeps refreshing on broadcasts while
     * the fragment is stopped but not yet destroyed.
     */
    @Override
    public void onDestroy() {
        // cancel broadcast receivers
        LocalBroadcaster.getInstance().unregister(updateReceiver);
        super.onDestroy();
    }


    /**
     * Created together with the fragment, so the instance registered in onActivityCreated() is the
     * same one unregistered in onDestroy().
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        // Checks the action again and ignores any intent that is not one of the two registered
        // actions.
        public void onReceive(Context context, Intent intent) {
            if ("com.renrotro.deviceinfo.update_ui_action".equals(intent.getAction()) ||
                    "com.renrotro.deviceinfo.connectivity_change_action".equals(intent.getAction())) {

                //update adapter
                if (adapter != null) {
                    try {
                        // Rebinds every row, so each value is fetched again from DeviceUtils or
                        // Build; an exception here is swallowed and the list keeps its old text.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    };


    private class PhoneInfoAdapter extends InfoAdapter {

        public PhoneInfoAdapter(Activity activity) {
            super(activity);
            itemCount = titleIds.length;
        }

        @Override
        public void bindViewHolder(InfoViewHolder viewHolder, final int position) {
            final int titleId = titleIds[position];
            // A value of 0 means the row has no description of its own; only the IMEI, serial and
            // fingerprint rows set one.
            int descriptionId = 0;
            String content = "";

            switch (titleId) {
                case R.string.title_device_phone_type:
                    content = DeviceUtils.getPhoneType(context);
                    break;
                case R.string.title_device_device_id:
                    content = DeviceUtils.getAndroidId(context);
                    break;
                case R.string.title_device_imei:
                    descriptionId = R.string.title_device_imei_description;
                    content = DeviceUtils.getDeviceId(context);
                    break;
                case R.string.title_device_serial_number:
                    descriptionId = R.string.title_device_serial_description;
                    // Read from Build directly rather than through DeviceUtils, so this row is not
                    // given the no_permission text here.
                    content = Build.SERIAL;
                    break;
                case R.string.title_device_sim_serial:
                    content = DeviceUtils.getSimSerialNumber(context);
                    break;
                case R.string.title_device_sim_subscriber:
                    content = DeviceUtils.getSubscriberId(context);
                    break;
                case R.string.title_device_fingerprint:
                    descriptionId = R.string.title_device_fingerprint_description;
                    content = Build.FINGERPRINT;
                    break;
                case R.string.title_device_ip_address:
                    content = DeviceUtils.getIpAddress(context);
                    break;
                case R.string.title_device_wifi_mac:
                    content = DeviceUtils.getWifiMac(context);
                    break;
                case R.string.title_device_bluetooth_mac:
                    content = DeviceUtils.getBluetoothAddress(context);
                    break;
            }

            viewHolder.title.setText(context.getString(titleId));
            viewHolder.subtitle.setText(content);
            setVisibilityForPosition(viewHolder.separator, position);

            // Final copies for the listeners, holding the values from this bind.
            final String valueCopy = content;
            final int descriptionIdCopy = descriptionId;
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The match is on the exact no_permission resource text in the current locale;
                    // any other text falls through to the description toast.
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
