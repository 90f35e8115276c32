/*
 * Base RecyclerView adapter for info lists. Subclasses set itemCount and override bindViewHolder,
 * which onBindViewHolder calls with the holder cast to InfoViewHolder. Each holder inflates
 * layoutResId, colors its subtitle with the dark accent color, and can have extra sub-item rows
 * added to its container.
 */
package com.renrotro.deviceinfo.adapters;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.TypefaceManager;

public class InfoAdapter extends RecyclerView.Adapter {
	protected int layoutResId;
	protected Activity context;
	/**
	 * Starts at 0, so the list is empty until a subclass sets it.
	 */
	protected int itemCount;

	public InfoAdapter(Activity context) {
		this(context, R.layout.list_item_simple_row_layout_small);
	}

	public InfoAdapter(Activity context, @LayoutRes int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	/**
	 * Null views are skipped, so layouts lacking a given text view still work.
	 */
	private void applyTextColor(@ColorInt int color, TextView... views) {
		for (TextView textView : views) {
			if (textView != null) {
				textView.setTextColor(color);
			}
		}
	}

	private View createSubItemView(@Nullable ViewGroup parent,
	                               @ColorInt int textColor) {
		// attachToRoot is false; the caller adds the view to the container.
		View subItem = LayoutInflater.from(context)
				.inflate(R.layout.list_item_extra_sub_items, parent, false);
		TextView textSub1Fixed = subItem.findViewById(R.id.textFixed1);
		TextView textSub1 = subItem.findViewById(R.id.textSub1);
		TypefaceManager.applyTypeface(TypefaceManager.getInstance(context).boldFont, textSub1Fixed);
		TypefaceManager.applyTypeface(TypefaceManager.getInstance(context).regularFont, textSub1);
		applyTextColor(textColor, textSub1Fixed, textSub1);
		return subItem;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	public InfoViewHolder createInfoViewHolder(@Nullable ViewGroup parent, int viewType) {
		return createInfoViewHolder(parent, viewType, 0);
	}

	/**
	 * An extraItemCount of 0 or less, or a layout without a container, adds no rows. With 3, three
	 * sub-item rows in the accent color are appended.
	 */
	public InfoViewHolder createInfoViewHolder(@Nullable ViewGroup parent, int viewType,
	                                           int extraItemCount) {
		int accentColor = DeviceUtils.getDarkAccentColor(context);
		View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		InfoViewHolder viewHolder = new InfoViewHolder(view);
		applyTextColor(accentColor, viewHolder.subtitle);
		if (extraItemCount > 0 && viewHolder.container != null) {
			for (int i = 0; i < extraItemCount; i++) {
				View subItem = createSubItemView(viewHolder.container, accentColor);
				viewHolder.container.addView(subItem);
			}
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always builds InfoViewHolder instances.
		InfoViewHolder viewHolder = (InfoViewHolder) holder;
		bindViewHolder(viewHolder, position);
	}

	/**
	 * Setting VISIBLE explicitly matters because a recycled holder may come from the last row,
	 * where the view was hidden.
	 */
	public void setVisibilityForPosition(@Nullable View view, int position) {
		if (view != null) {
			if (isLastPosition(position)) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void bindViewHolder(InfoViewHolder holder, int position) {

	}

	public boolean isLastPosition(int position) {
		// For example, an itemCount of 5 makes position 4 the last.
		return getItemCount() == position + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createInfoViewHolder(parent, viewType);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

}
