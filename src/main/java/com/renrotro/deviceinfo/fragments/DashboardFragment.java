/*
 * Shows five summary rows: RAM, ROM, internal storage, CPU and battery. Each row has an icon, a
 * text line, a percentage and a progress bar. onResume posts refreshTask with no delay and
 * registers for battery intents. Each DashboardLoadTask refreshes memory info and reads CpuInfo in
 * the background, then creates or updates the adapter and posts the next load 1250 ms later.
 * Battery intents are stored in batteryIntent and pushed only to the last row; the local update-UI
 * action, registered from onStart to onStop, parses the stored intent again. stopRefresh undoes
 * the load chain and the battery registration on pause and on stop.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.CpuInfo;
import com.renrotro.deviceinfo.model.DeviceInfo;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.model.StorageInfo;
import com.renrotro.deviceinfo.utils.BaseTask;
import com.renrotro.deviceinfo.utils.CpuUtils;
import com.renrotro.deviceinfo.utils.BatteryInfo;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.FragmentSwitcher;
import com.renrotro.deviceinfo.utils.LocalBroadcaster;
import com.renrotro.deviceinfo.utils.MemoryUtils;
import com.renrotro.deviceinfo.utils.TypefaceManager;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

public class DashboardFragment extends BaseFragment {

    /**
     * List of dashboard titles shown in the {@linkplain DashboardFragment}.
     * The order of this list is the order in which the items are displayed.
     */
    private final int[] titleIds = new int[]{
            R.string.title_memory_ram_title,
            R.string.title_memory_rom_title,
            R.string.title_memory_internal_storage_title,
            R.string.title_cpu_title,
            R.string.title_battery_info,
    };

    /**
     * Runs parallel to titleIds. It is indexed by view type, which equals the row position.
     */
    private final int[] iconIds = new int[]{
            R.drawable.ic_ram,
            R.drawable.ic_rom,
            R.drawable.ic_storage,
            R.drawable.ic_cpu,
            R.drawable.ic_battery,
    };

    private RecyclerView recyclerView;
    private DashboardAdapter adapter;

    private FragmentSwitcher loadingIndicator;

    private Handler handler = new Handler();

    /**
     * Set by each refreshTask run and cleared only by stopRefresh; scheduleRefresh leaves a
     * running task alone.
     */
    private DashboardLoadTask loadTask;

    /**
     * Construct the {@linkplain DashboardFragment}.
     *
     * @return new instance of {@linkplain DashboardFragment}
     */
    public static BaseFragment newInstance() {
        return new DashboardFragment();
    }

    /**
     * Refresh the ui at {delay} milliseconds from now
     */
    private void scheduleRefresh(long delay) {
        // Removing first keeps at most one pending refreshTask.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, delay);
    }

    private void startRefresh() {
        scheduleRefresh(0L);
        // The returned intent is stored even if no adapter exists yet. The first onPostExecute
        // then applies it once it builds the adapter.
        Intent intent = BatteryInfo.getInstance().registerBatteryReceiver(activity, batteryReceiver);
        updateFromIntent(activity, intent);
    }

    /**
     * Refresh the ui by loading memory and CPU data in background thread
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadTask = new DashboardLoadTask();
            loadTask.execute();
        }
    };

    /**
     * Unregister a previously scheduled update
     */
    private synchronized void stopRefresh() {
        // Cancels the in-flight load, the pending runnable and the battery registration together;
        // called from onPause and onStop only.
        if (loadTask != null) {
            loadTask.cancelTask();
            loadTask = null;
        }
        handler.removeCallbacks(refreshTask);
        // Paired with the registration in startRefresh.
        BatteryInfo.getInstance().unregisterBatteryReceiver(activity, batteryReceiver);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFromIntent(context, intent);
        }
    };

    /**
     * These four labels are read once in onActivityCreated. The bind helpers join each one to its
     * value with ":".
     */
    private String totalLabel;
    private String availableLabel;
    private String voltageLabel;
    private String temperatureLabel;

    /**
     * Writes the subtitle itself, for example "<voltage label>:<voltage>,   <temperature
     * label>:<temperature>". It always returns "", so bindViewHolder leaves the subtitle as
     * written here.
     */
    private String bindBatteryText(DeviceInfo batteryInfo, InfoViewHolder holder) {
        if (batteryInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(voltageLabel).append(":").append(batteryInfo.getVoltage());
            builder.append(",   ");
            builder.append(temperatureLabel).append(":").append(batteryInfo.getTemperature());
            holder.subtitle.setText(builder);
        }
        return "";
    }

    /**
     * Adds the free part only when free bytes > 0 and the total part only when total bytes > 0,
     * with the separator only when both are present. For example, with free 0 and total > 0 only
     * the total part is shown; if both are 0 the subtitle is set to empty text. Like
     * bindBatteryText, it returns "".
     */
    private String bindMemoryText(StorageInfo storageInfo, InfoViewHolder holder) {
        if (storageInfo != null) {
            StringBuilder builder = new StringBuilder();
            if (storageInfo.getFreeBytes() > 0) {
                builder.append(availableLabel).append(":").append(storageInfo.getFormattedFree());
            }
            if (storageInfo.getTotalBytes() > 0) {
                if (builder.length() > 0) {
                    builder.append(",   ");
                }
                builder.append(totalLabel).append(":").append(storageInfo.getFormattedTotal());
            }
            holder.subtitle.setText(builder);
        }
        return "";
    }

    /**
     * Latest battery intent, kept whether or not an adapter exists, so a later adapter or
     * update-UI action can parse it again.
     */
    private Intent batteryIntent;

    private void updateFromIntent(Context context, Intent intent) {
        batteryIntent = intent;
        // Nothing is parsed until there is both an adapter and an intent.
        if (adapter != null && batteryIntent != null) {
            adapter.setBatteryInfo(BatteryInfo.getInstance().parseBattery(context, batteryIntent));
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other local actions delivered to this receiver are ignored.
            if ("com.renrotro.deviceinfo.update_ui_action".equals(action)) {
                try {
                    updateFromIntent(context, batteryIntent);
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the rows rebound on every refresh are not animated.
        recyclerView.setItemAnimator(null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingIndicator = new FragmentSwitcher(fragmentManager, R.id.items_container);
        // The labels are loaded before onResume starts the first bind that uses them.
        loadLabels();
    }

    private void loadLabels() {
        totalLabel = activity.getString(R.string.title_memory_total);
        availableLabel = activity.getString(R.string.title_memory_available);
        voltageLabel = activity.getString(R.string.title_battery_voltage);
        temperatureLabel = activity.getString(R.string.title_battery_temperature);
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
        startRefresh();
    }

    @Override
    public void onPause() {
        stopRefresh();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Also runs on stop.
        stopRefresh();
        LocalBroadcaster.getInstance().unregister(updateReceiver);
        super.onStop();
    }

    private class DashboardLoadTask extends BaseTask {

        private boolean showLoader;

        private CpuInfo cpuInfo;

        public DashboardLoadTask() {
            // Always true on the first load, because adapter is still null, so the first load
            // shows the indicator.
            showLoader = !CpuUtils.isCached() || adapter == null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Memory info is refreshed off the main thread, and bindViewHolder reads it back
            // through the MemoryUtils getters.
            MemoryUtils.refreshMemoryInfo(activity.getApplicationContext());
            cpuInfo = CpuUtils.getCpuInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            loadingIndicator.removeFragment();
            // A new adapter (the first load, or the first after a new view) starts with no battery
            // info, so the stored intent is parsed again to fill the battery row.
            if (adapter == null || recyclerView.getAdapter() != adapter) {
                adapter = new DashboardAdapter(activity, cpuInfo);
                recyclerView.setAdapter(adapter);
                updateFromIntent(activity, batteryIntent);
            } else {
                // An existing adapter is rebound in full, which also rereads the memory rows.
                adapter.updateCpuInfo(cpuInfo);
            }
            // Timed from the end of this load, so loads never overlap.
            scheduleRefresh(1250L);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoader) {
                loadingIndicator.showFragment();
            } else if (adapter == null) {
                adapter = new DashboardAdapter(activity, CpuUtils.getCachedInfo());
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private class DashboardAdapter extends InfoAdapter {

        private DeviceInfo batteryInfo;
        private CpuInfo cpuInfo;

        public DashboardAdapter(Activity activity, CpuInfo cpuInfo) {
            // Rows use the dashboard item layout, which provides the icon, detail and progress
            // bar.
            super(activity, R.layout.list_item_dashboard);
            itemCount = titleIds.length;
            this.cpuInfo = cpuInfo.copy();
        }

        private void setBatteryInfo(DeviceInfo batteryInfo) {
            this.batteryInfo = batteryInfo;
            // The battery is the last row (position 4), so only that row is rebound.
            notifyItemChanged(itemCount - 1);
        }

        @Override
        public InfoViewHolder createInfoViewHolder(ViewGroup parent, int viewType) {
            // Styling is applied once per holder here rather than on every bind. Since each row
            // has its own view type, each holder keeps its row's icon.
            InfoViewHolder holder = super.createInfoViewHolder(parent, viewType);

            int greyColor = DeviceUtils.getColorCompat(context, R.color.hint_text_color);
            final Resources resources = context.getResources();
            // The dimension is already in pixels, which is why setTextSize below uses
            // COMPLEX_UNIT_PX.
            int textSize = resources.getDimensionPixelSize(R.dimen.text_size_12sp);

            if (holder.subtitle != null) {
                holder.subtitle.setTextColor(greyColor);
                holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (holder.detail != null) {
                holder.detail.setTextColor(greyColor);
                holder.detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            TypefaceManager.applyTypeface(TypefaceManager.getInstance(context).boldFont, holder.subtitle, holder.detail);

            if (holder.progressBar != null) {
                // A determinate bar tinted with the dark accent color, so setProgress in
                // bindViewHolder shows a fill level.
                HorizontalProgressDrawable drawable = new HorizontalProgressDrawable(context);
                drawable.setTint(DeviceUtils.getDarkAccentColor(context));
                holder.progressBar.setProgressDrawable(drawable);
                holder.progressBar.setIndeterminate(false);
            }

            if (holder.icon != null) {
                // viewType equals the row position, so this picks the icon matching the title.
                int iconId = iconIds[viewType];
                holder.icon.setImageDrawable(DeviceUtils.getTintedDrawable(context, iconId, new int[]{DeviceUtils.getAccentColor(context)}));
            }

            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createInfoViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // A distinct view type for each of the five rows stops a holder with one row's icon
            // from being reused for another row.
            return position;
        }

        public synchronized void updateCpuInfo(CpuInfo info) {
            try {
                this.cpuInfo = info.copy();
                // Every row is rebound, including the memory rows that the new load refreshed.
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        @Override
        public synchronized void bindViewHolder(InfoViewHolder holder, int position) {
            final int titleId = titleIds[position];
            String value = "";
            int progress = 0;
            switch (titleId) {
                case R.string.title_memory_ram_title: {
                    StorageInfo storageInfo = MemoryUtils.getRamInfo(context, true);
                    value = bindMemoryText(storageInfo, holder);
                    // The bar and the percentage come from used and total bytes.
                    progress = MemoryUtils.calculatePercent(storageInfo.getUsedBytes(), storageInfo.getTotalBytes());
                    break;
                }
                case R.string.title_memory_internal_storage_title: {
                    StorageInfo storageInfo = MemoryUtils.getSdcardStorageInfo(true);
                    value = bindMemoryText(storageInfo, holder);
                    progress = MemoryUtils.calculatePercent(storageInfo.getUsedBytes(), storageInfo.getTotalBytes());
                    break;
                }
                case R.string.title_memory_rom_title: {
                    StorageInfo storageInfo = MemoryUtils.getDataStorageInfo(true);
                    value = bindMemoryText(storageInfo, holder);
                    progress = MemoryUtils.calculatePercent(storageInfo.getUsedBytes(), storageInfo.getTotalBytes());
                    break;
                }
                case R.string.title_cpu_title:
                    // The subtitle is the cores title, a colon and the core count.
                    value = context.getString(R.string.title_cpu_cores) + ":" + cpuInfo.getCoreCount();
                    progress = cpuInfo.getStats().getUsage();
                    break;
                case R.string.title_battery_info:
                    // Until battery info arrives, value stays "" and progress stays 0, so this row
                    // shows "0%", an empty bar and an unchanged subtitle.
                    if (batteryInfo == null) break;
                    value = bindBatteryText(batteryInfo, holder);
                    progress = batteryInfo.getLevel();
                    break;
            }
            holder.title.setText(context.getString(titleId));
            // Memory and battery rows get "" from their binders, which have already written the
            // subtitle, so only the CPU row's text is set here.
            if (!TextUtils.isEmpty(value)) {
                holder.subtitle.setText(value);
            }
            // For example, progress 42 shows "42%".
            holder.detail.setText(progress + "%");
            holder.progressBar.setProgress(progress);
            setVisibilityForPosition(holder.separator, position);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // ROM and internal-storage rows open the storage
                                                       // settings, and the battery row opens power usage;
                                                       // taps on RAM and CPU rows do nothing.
                                                       switch (titleId) {
                                                           case R.string.title_memory_rom_title:
                                                           case R.string.title_memory_internal_storage_title:
                                                               DeviceUtils.openInternalStorageSettings(context);
                                                               break;
                                                           case R.string.title_battery_info:
                                                               DeviceUtils.openPowerUsage(context);
                                                               break;
                                                           default:
                                                               break;
                                                       }
                                                   }
                                               }
            );
        }
    }
}
