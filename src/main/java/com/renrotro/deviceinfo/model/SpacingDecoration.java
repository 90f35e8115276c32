/*
 * Adds the same fixed spacing on all four sides of every RecyclerView item.
 */
package com.renrotro.deviceinfo.model;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing;

	public SpacingDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Neighbouring items each add their own offset, so the gap between them is twice spacing.
		outRect.left = spacing;
		outRect.top = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
	}
}
