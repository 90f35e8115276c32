/*
 * Wraps a list item view for a RecyclerView, looking up its child views once and applying bold and
 * regular typefaces to the text views.
 */
package com.renrotro.deviceinfo.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.TypefaceManager;

public class InfoViewHolder extends RecyclerView.ViewHolder {

	public View rootView;
	public ProgressBar progressBar;
	public TextView title;
	public TextView subtitle;
	public TextView detail;
	public ImageView icon;
	public View separator;
	public LinearLayout container;

	public InfoViewHolder(View itemView) {
		super(itemView);

		rootView = itemView;
		// findViewById returns null for ids absent from the inflated layout, so any of these
		// fields may be null and callers must check the ones their layout lacks.
		title = itemView.findViewById(android.R.id.text1);
		subtitle = itemView.findViewById(android.R.id.text2);
		detail = itemView.findViewById(R.id.text3);
		progressBar = itemView.findViewById(android.R.id.progress);
		icon = itemView.findViewById(R.id.icon);
		separator = itemView.findViewById(R.id.separator_view);
		// container holds the rows that CpuInfo.bindCoreRow fills by child index.
		container = itemView.findViewById(R.id.linear_container);

		TypefaceManager tfManager = TypefaceManager.getInstance(itemView.getContext());
		TypefaceManager.applyTypeface(tfManager.boldFont, title);
		TypefaceManager.applyTypeface(tfManager.regularFont, subtitle, detail);

	}
}
