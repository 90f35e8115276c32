/*
 * Shows nine CPU rows, refreshed by a self-rescheduling chain. onResume posts refreshTask with no
 * delay. Each refreshTask run starts a CpuLoadTask, which reads CpuInfo in the background and
 * then, on completion, creates or updates the adapter and posts the next run REFRESH_INTERVAL
 * later. Each load starts only after the previous one has finished. cancelRefresh removes the
 * pending run and cancels the running task; it runs before every schedule and on pause and stop. A
 * loading indicator covers the list only when CpuUtils has nothing cached.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.CpuInfo;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.FragmentSwitcher;
import com.renrotro.deviceinfo.utils.BaseTask;
import com.renrotro.deviceinfo.utils.CpuUtils;

/**
 * CPU detail screen. While resumed, data is reloaded in the background, with each load scheduled
 * after the previous one finishes.
 */
public class CpuFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private CpuAdapter adapter;

    /**
     * Queues refreshTask; scheduleRefresh and cancelRefresh work through it.
     */
    private Handler handler = new Handler();

    /**
     * Task started by the latest refreshTask run. cancelRefresh cancels it and clears it.
     */
    private CpuLoadTask loadTask;
    /**
     * Created in onActivityCreated, before onResume starts the first load that uses it.
     */
    private FragmentSwitcher loadingIndicator;

    /**
     * List of titles shown in the {@linkplain CpuFragment}.
     * The order of this list is the order in which the items are displayed.
     */
    private final int[] titleIds = new int[]{
            R.string.title_cpu_processor,
            R.string.title_cpu_instruction_sets,
            R.string.title_cpu_features,
            R.string.title_cpu_hardware,
            R.string.title_cpu_governor,
            R.string.title_cpu_cores,
            R.string.title_cpu_clock_speed,
            R.string.title_cpu_running_cpu,
            R.string.title_cpu_load,
    };

    /**
     * Construct the {@linkplain CpuFragment}.
     *
     * @return new instance of {@linkplain CpuFragment}
     */
    public static CpuFragment newInstance() {
        Bundle args = new Bundle();
        CpuFragment fragment = new CpuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refresh interval in milliseconds
     */
    private static final long REFRESH_INTERVAL = 1250L;

    /**
     * Refresh the ui immediately
     */
    private void refreshNow() {
        // Even with a zero delay, the load is posted rather than run inside this call.
        scheduleRefresh(0L);
    }

    /**
     * Unregister a previously scheduled update
     */
    private synchronized void cancelRefresh() {
        // The pending run is removed first, so no new task can start after the current one is
        // cancelled.
        handler.removeCallbacks(refreshTask);
        if (loadTask != null) {
            loadTask.cancelTask();
            loadTask = null;
        }
    }

    /**
     * Refresh the ui at {delay} milliseconds from now
     */
    private void scheduleRefresh(long delay) {
        // Cancelling first means a new schedule replaces any earlier pending run. When
        // onPostExecute calls this, loadTask is the task that is finishing.
        cancelRefresh();
        handler.postDelayed(refreshTask, delay);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the rows rebound on every refresh are not animated.
        recyclerView.setItemAnimator(null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingIndicator = new FragmentSwitcher(fragmentManager, R.id.items_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the chain that onPause or onStop stopped.
        refreshNow();
    }

    @Override
    public void onPause() {
        // Stops both the pending run and any load in flight. Calling this again from onStop finds
        // nothing left to cancel.
        cancelRefresh();
        super.onPause();
    }

    @Override
    public void onStop() {
        cancelRefresh();
        super.onStop();
    }

    private class CpuLoadTask extends BaseTask {

        private boolean showLoader;

        private CpuInfo cpuInfo;

        public CpuLoadTask() {
            // Decided when refreshTask builds the task. It is true only when CpuUtils has no
            // cached info, which is the case the indicator is meant to cover.
            showLoader = !CpuUtils.isCached();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The only off-thread step. Its result is kept in the task for onPostExecute.
            cpuInfo = CpuUtils.getCpuInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Called whether or not onPreExecute showed the indicator.
            loadingIndicator.removeFragment();
            // A load creates the adapter when the current list has none: the first load, unless
            // onPreExecute already built one from the cache, or the first after a new view.
            if (adapter == null || recyclerView.getAdapter() != adapter) {
                adapter = new CpuAdapter(activity, cpuInfo);
                recyclerView.setAdapter(adapter);
            } else {
                // An existing adapter only has its last two rows refreshed.
                adapter.updateCpuInfo(cpuInfo);
            }
            // The next load is timed from the end of this one, so loads never overlap.
            scheduleRefresh(REFRESH_INTERVAL);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoader) {
                loadingIndicator.showFragment();
            } else if (adapter == null || recyclerView.getAdapter() != adapter) {
                // With cached info and no adapter on the current list, the list is built from the
                // cache so rows show before the fresh load finishes.
                adapter = new CpuAdapter(activity, CpuUtils.getCachedInfo());
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Refresh the ui by loading CPU data in background thread
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A new task for every run, stored so cancelRefresh can reach it.
            loadTask = new CpuLoadTask();
            loadTask.execute();
        }
    };

    private class CpuAdapter extends InfoAdapter {

        private CpuInfo cpuInfo;

        public CpuAdapter(Activity activity, CpuInfo cpuInfo) {
            super(activity);
            itemCount = titleIds.length;
            // Holds the object returned by copy(), not the one passed in.
            this.cpuInfo = cpuInfo.copy();
        }

        @Override
        public InfoViewHolder createInfoViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns the running-cpu row's position as its view type, so
            // titleIds[viewType] finds that row again. Only that holder is built with the core
            // count (for example 8); every other holder gets 0.
            return super.createInfoViewHolder(parent, viewType,
                    titleIds[viewType] == R.string.title_cpu_running_cpu ? cpuInfo.getCoreCount() : 0);
        }

        public synchronized void updateCpuInfo(CpuInfo info) {
            try {
                this.cpuInfo = info.copy();
                // With nine rows this rebinds positions 7 and 8, the running-cpu and load rows,
                // which are the values that change between loads. The other rows keep their first
                // binding.
                notifyItemRangeChanged(getItemCount() - 2, 2);
            } catch (Exception e) {
            }
        }

        @Override
        public synchronized void bindViewHolder(InfoViewHolder holder, int position) {
                final int titleId = titleIds[position];
                String value = "";
                switch (titleId) {
                    case R.string.title_cpu_clock_speed:
                        value = DeviceUtils.valueOrUnknown(context,cpuInfo.getFrequencyRange(context));
                        break;
                    case R.string.title_cpu_cores:
                        value = String.valueOf(cpuInfo.getCoreCount());
                        break;
                    case R.string.title_cpu_running_cpu:
                        // bindCores fills the holder's per-core views and returns the subtitle
                        // text.
                        value = cpuInfo.bindCores(context, holder);
                        break;
                    case R.string.title_cpu_features:
                        value = DeviceUtils.valueOrUnknown(context,cpuInfo.getFeatures());
                        break;
                    case R.string.title_cpu_governor:
                        value = DeviceUtils.valueOrUnknown(context,cpuInfo.getGovernor());
                        break;
                    case R.string.title_cpu_hardware:
                        value = DeviceUtils.valueOrUnknown(context,cpuInfo.getHardware());
                        break;
                    case R.string.title_cpu_instruction_sets:
                        value = DeviceUtils.valueOrUnknown(context,cpuInfo.getInstructionSets());
                        break;
                    case R.string.title_cpu_load:
                        // Usage with a percent suffix, for example "37 %".
                        value = cpuInfo.getStats().getUsage() + " %";
                        break;
                    case R.string.title_cpu_processor:
                        value = cpuInfo.getProcessorName();
                        break;
                }
                holder.title.setText(context.getString(titleId));
                holder.subtitle.setText(value);
                setVisibilityForPosition(holder.separator, position);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                       }
                                                   }
                );
                // Captured as final so a long press copies the text this row was bound with.
                final String valueText = value;
                holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                                                           @Override
                                                           public boolean onLongClick(View v) {
                                                               DeviceUtils.copyToClipboard(context, valueText);
                                                               return true;
                                                           }
                                                       }
                );

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createInfoViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Gives the running-cpu row its own view type, so its holder, built with per-core
            // views, is never reused for another row.
            if (titleIds[position] == R.string.title_cpu_running_cpu) {
                return position;
            }
            return super.getItemViewType(position);
        }
    }
}
