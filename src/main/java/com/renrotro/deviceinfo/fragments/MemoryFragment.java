/*
 * Shows the device's memory figures (RAM, ROM, internal storage, external storage and heap) as a
 * list. onStart creates a MemoryLoadTask. The task shows a loading indicator, calls
 * MemoryUtils.refreshMemoryInfo in the background, then removes the indicator and either installs
 * a new MemoryAdapter or rebinds the existing one. The adapter has no copy of the figures: each
 * bind reads what MemoryUtils cached in the last refresh, so rows are bound only after the task's
 * result arrives. onStop cancels any pending task and drops it, so every start reads fresh
 * figures.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.model.StorageInfo;
import com.renrotro.deviceinfo.utils.BaseTask;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.FragmentSwitcher;
import com.renrotro.deviceinfo.utils.MemoryUtils;

/**
 * Memory detail screen. The figures MemoryUtils keeps are refreshed in the background each time
 * the fragment starts.
 */
public class MemoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MemoryAdapter adapter;
    /**
     * Created in onActivityCreated, which runs before onStart, so it exists when the task's
     * onPreExecute shows it.
     */
    private FragmentSwitcher loadingIndicator;
    /**
     * Set in onStart and cleared in onStop; at most one task belongs to the fragment at a time.
     */
    private MemoryLoadTask loadTask;

    /**
     * Row order. The adapter's item count is this array's length.
     */
    private final int[] titleIds = new int[]{
            R.string.title_memory_ram_title,
            R.string.title_memory_rom_title,
            R.string.title_memory_internal_storage_title,
            R.string.title_memory_external_storage_title,
            R.string.title_memory_heap_title,
    };

    /**
     * The arguments bundle is empty; the screen needs no parameters.
     */
    public static MemoryFragment newInstance() {
        Bundle args = new Bundle();
        MemoryFragment fragment = new MemoryFragment();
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
        // The indicator occupies R.id.items_container while a load runs and is removed in
        // onResult.
        loadingIndicator = new FragmentSwitcher(fragmentManager, R.id.items_container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new task each start, since a task object is started once and the figures may have
        // changed while the screen was hidden.
        loadTask = new MemoryLoadTask();
        loadTask.start();
    }

    @Override
    public void onStop() {
        if (loadTask != null) {
            // Cancelled before super.onStop, while the fragment still holds the task.
            loadTask.cancelTask();
            loadTask = null;
        }
        super.onStop();
    }

    private class MemoryLoadTask extends BaseTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.showFragment();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Returns null: the results stay inside MemoryUtils and onResult reads nothing from
            // the task.
            MemoryUtils.refreshMemoryInfo(activity.getApplicationContext());
            return null;
        }

        @Override
        protected void onResult() {
            loadingIndicator.removeFragment();
            // A new adapter is built the first time, or when the RecyclerView no longer holds the
            // kept one (for example after the view was rebuilt with a fresh RecyclerView);
            // otherwise the same adapter just rebinds every row with the refreshed figures.
            if (adapter == null || recyclerView.getAdapter() != adapter) {
                adapter = new MemoryAdapter(activity);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class MemoryAdapter extends InfoAdapter {

        public MemoryAdapter(Activity activity) {
            super(activity);
            // The row count comes from titleIds, so adding a title there also needs a case in
            // getStorageInfo.
            itemCount = titleIds.length;
        }

        /**
         * Reads the figures cached by the last refresh; removable storage may be null.
         */
        private StorageInfo getStorageInfo(int titleId) {
            // The default branch serves the heap row, the last title, and any title not listed
            // above.
            switch (titleId) {
                case R.string.title_memory_ram_title:
                    return MemoryUtils.getRamInfo(context, true);
                case R.string.title_memory_rom_title:
                    return MemoryUtils.getDataStorageInfo(true);
                case R.string.title_memory_internal_storage_title:
                    return MemoryUtils.getSdcardStorageInfo(true);
                case R.string.title_memory_external_storage_title:
                    return MemoryUtils.getExternalStorageInfo(context, true);
                default:
                    return MemoryUtils.getJvmMemoryInfo(true);
            }
        }

        /**
         * One line each for total, available and used, e.g. "Total: 4 GB", "Available: 1 GB" and
         * "3 GB (75%)". A figure that is absent or zero is left out.
         */
        private String formatStorageInfo(StorageInfo storageInfo) {
            StringBuilder builder = new StringBuilder();
            if (storageInfo != null) {
                // Each figure is added only when above zero, and the line break is added only when
                // text already precedes it. So storage with only a used figure gives one line with
                // no leading break.
                if (storageInfo.getTotalBytes() > 0) {
                    builder.append(context.getString(R.string.title_memory_total)).append(": ")
                            .append(storageInfo.getFormattedTotal());
                }
                if (storageInfo.getFreeBytes() > 0) {
                    builder.append(builder.length() > 0 ? "\n" : "")
                            .append(context.getString(R.string.title_memory_available)).append(": ")
                            .append(storageInfo.getFormattedFree());
                }
                if (storageInfo.getUsedBytes() > 0) {
                    // The used line has no label. Its percentage is used bytes over total bytes as
                    // computed by MemoryUtils.formatPercent.
                    builder.append(builder.length() > 0 ? "\n" : "").append(storageInfo.getFormattedUsed())
                            .append(MemoryUtils.formatPercent(storageInfo.getUsedBytes(), storageInfo.getTotalBytes()));
                }
            }
            // An empty builder (null info, or all three figures zero) goes to
            // DeviceUtils.valueOrUnknown, which picks the text shown for a missing value.
            return DeviceUtils.valueOrUnknown(context, builder.toString());
        }

        @Override
        public void bindViewHolder(InfoViewHolder holder, int position) {
            final int titleId = titleIds[position];
            // Computed once per bind and held in a final, so the long-click copies exactly the
            // text shown in the subtitle.
            final String value = formatStorageInfo(getStorageInfo(titleId));
            holder.title.setText(context.getString(titleId));
            holder.subtitle.setText(value);
            setVisibilityForPosition(holder.separator, position);
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                                                       @Override
                                                       public boolean onLongClick(View v) {
                                                           DeviceUtils.copyToClipboard(context, value);
                                                           return true;
                                                       }
                                                   }
            );
        }
    }
}
