package com.renrotro.deviceinfo.model;

/**
 * One selectable theme: its colours, shown in the theme choice, and the style applied to screens.
 */
public class ThemeOption {

	public final int primaryColorResId;
	public final int accentColorResId;
	public final int styleResId;

	public ThemeOption(int primaryColorResId, int accentColorResId, int styleResId) {
		this.primaryColorResId = primaryColorResId;
		this.accentColorResId = accentColorResId;
		this.styleResId = styleResId;
	}
}
