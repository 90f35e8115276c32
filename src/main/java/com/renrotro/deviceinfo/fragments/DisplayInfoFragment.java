/*
 * Shows a list of display properties, one row per entry in titleIds, each filled from DeviceUtils
 * when the row binds. The view is inflated in onCreateView, and the adapter and the
 * OrientationTracker are attached in onActivityCreated. The tracker runs only between onStart and
 * onStop. Every row except orientation gets its text on each bind; the orientation row hands its
 * subtitle view to the tracker, which writes the text into it. Tapping the font-scale or
 * orientation row opens display settings, and a long press copies a row's value to the clipboard.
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
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.OrientationTracker;

/**
 * Display information fragment
 */

public class DisplayInfoFragment extends BaseFragment {

    /**
     * Set in onCreateView and given its adapter in onActivityCreated, so the view must be created
     * before the activity-created callback runs.
     */
    private RecyclerView recyclerView;
    private DisplayInfoAdapter adapter;
    /**
     * Obtained from getInstance in onActivityCreated(), started in onStart(), stopped in onStop()
     * and released in onDestroy().
     */
    private OrientationTracker monitor;

    /**
     * Sets the row order and row count: the adapter shows exactly these entries in this order, so
     * a new row needs its id here and a matching case in bindViewHolder, or it shows an empty
     * string.
     */
    private final int[] titleIds = new int[]{
            R.string.title_display_resolution,
            R.string.title_display_density,
            R.string.title_display_font_scale,
            R.string.title_display_physical_size,
            R.string.title_display_logical_size,
            R.string.title_display_refresh_rate,
            R.string.title_display_orientation
    };

    /**
     * The arguments bundle is empty; nothing in this fragment reads arguments.
     */
    public static DisplayInfoFragment newInstance() {
        Bundle args = new Bundle();
        DisplayInfoFragment fragment = new DisplayInfoFragment();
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

        // Must be assigned before onStart, which calls monitor.start() with no null check.
        monitor = OrientationTracker.getInstance(activity);
        adapter = new DisplayInfoAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stop() in onStop(), so the tracker only runs between these two callbacks.
        monitor.start();
    }

    @Override
    public void onStop() {
        monitor.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the tracker handed out by getInstance in onActivityCreated, after the onStop
        // call that already stopped it.
        monitor.release();
        super.onDestroy();
    }

    private class DisplayInfoAdapter extends InfoAdapter {

        public DisplayInfoAdapter(Activity activity) {
            super(activity);
            // One row per title id; with the array as shown this is 7 rows.
            itemCount = titleIds.length;
        }

        @Override
        public void bindViewHolder(InfoViewHolder viewHolder, final int position) {
            // position ranges over 0 to itemCount - 1, and itemCount equals titleIds.length, so
            // the index stays in bounds.
            final int titleId = titleIds[position];
            String content = "";

            switch (titleId) {
                case R.string.title_display_name:
                    content = DeviceUtils.getDisplayInfo(context);
                    break;
                case R.string.title_display_dimensions:
                    content = DeviceUtils.getDensityText(context);
                    break;
                case R.string.title_display_resolution:
                    content = DeviceUtils.getResolutionText(context);
                    break;
                case R.string.title_display_density:
                    content = DeviceUtils.getDensityDetails(context);
                    break;
                case R.string.title_display_font_scale:
                    content = String.valueOf(DeviceUtils.getFontScale(context));
                    break;
                case R.string.title_display_physical_size:
                    content = DeviceUtils.getScreenDiagonal(context);
                    break;
                case R.string.title_display_logical_size:
                    content = DeviceUtils.getScreenSizeName(context);
                    break;
                case R.string.title_display_refresh_rate:
                    content = DeviceUtils.getRefreshRateText(context);
                    break;
                case R.string.title_display_brightness:
                    int brightnessLevel = DeviceUtils.getScreenBrightness(context);
                    if(brightnessLevel < 0) {
                        content = null;
                    } else {
                        content = String.valueOf(DeviceUtils.getScreenBrightness(context));
                    }
                    content = DeviceUtils.valueOrUnknown(context, content);
                    break;
                // The tracker owns this row's subtitle text, so content stays empty and is not
                // written to the view below.
                case R.string.title_display_orientation:
                    content = "";
                    // set text view
                    monitor.setTextView(viewHolder.subtitle);
                    break;
                case R.string.title_display_weight:
                    content = "";
                    break;
            }

            viewHolder.title.setText(context.getString(titleId));

            // Skipped for orientation so a rebind does not overwrite the tracker's text with the
            // empty content.
            if(titleId != R.string.title_display_orientation) {
                viewHolder.subtitle.setText(content);
            }
            setVisibilityForPosition(viewHolder.separator, position);

            // Final copy so the long-click listener captures the value from this bind.
            final String contentCopy = content;
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open display settings
                    switch (titleId) {
                        // Only these two rows react to a tap; a tap on any other row does nothing.
                        case R.string.title_display_font_scale:
                        case R.string.title_display_orientation:
                            DeviceUtils.openDisplaySettings(context);
                            break;
                    }
                }
            });

            // copy to clipboard
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the bound content; the orientation row copies the tracker's text shown
                    // in it.
                    DeviceUtils.copyToClipboard(context, titleId == R.string.title_display_orientation
                            ? viewHolder.subtitle.getText().toString() : contentCopy);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // orientation row gets its own view type
            int titleId = titleIds[position];
            // With the array as shown the orientation row sits at index 6, so its view type is 6;
            // other rows use the base adapter's type.
            if (titleId == R.string.title_display_orientation) {
                return position;
            }
            return super.getItemViewType(position);
        }
    }
}
