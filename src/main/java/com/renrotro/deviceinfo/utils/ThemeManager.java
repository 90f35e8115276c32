/*
 * Holds the app's current theme choice as an integer key into a fixed table of theme options. The
 * key is read from PrefsManager once, when the singleton is first built. setThemeType validates a
 * new key, persists it and broadcasts a theme-update action. Activities then call applyTheme to
 * set the matching style.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;
import android.content.Context;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.ThemeOption;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ThemeManager {
    private static ThemeManager instance;
    /**
     * LinkedHashMap keeps insertion order, so getThemes iterates keys 2, 1, 3, 4, 5, 6. The keys,
     * not the resource suffixes, are what gets persisted.
     */
    private static final HashMap<Integer, ThemeOption> themes = new LinkedHashMap<>();
    private Context context;
    private int themeType;
    private PrefsManager preferences;

    static {
        themes.put(2, new ThemeOption(R.color.primary_color6,
                R.color.accent_color6, R.style.AppThemeLight6));
        themes.put(1, new ThemeOption(R.color.primary_color1,
                R.color.accent_color1, R.style.AppThemeLight1));
        themes.put(3, new ThemeOption(R.color.primary_color3,
                R.color.accent_color3, R.style.AppThemeLight3));
        themes.put(4, new ThemeOption(R.color.primary_color5,
                R.color.accent_color5, R.style.AppThemeLight5));
        themes.put(5, new ThemeOption(R.color.primary_color2,
                R.color.accent_color2, R.style.AppThemeLight2));
        themes.put(6, new ThemeOption(R.color.primary_color4,
                R.color.accent_color4, R.style.AppThemeLight4));
    }

    private ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = PrefsManager.getInstance(this.context);
        // Falls back to key 3 when nothing is stored.
        themeType = preferences.getInt("theme_type_pref_key", 3);
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    public int getThemeType() {
        return themeType;
    }

    /**
     * Unknown keys throw. Setting the current key does nothing, so the preference write and
     * broadcast happen only on a real change.
     */
    public void setThemeType(int themeType) {
        if (!themes.containsKey(themeType)) {
            throw new IllegalArgumentException("Invalid Theme");
        }
        if (this.themeType != themeType) {
            this.themeType = themeType;
            preferences.putInt("theme_type_pref_key", this.themeType);
            LocalBroadcaster.getInstance().send("com.renrotro.deviceinfo.update_theme_action");
        }
    }

    public void applyTheme(Activity activity) {
        if (activity != null) {
            // A null activity is ignored.
            activity.setTheme(themes.get(themeType).styleResId);
        }
    }

    public HashMap<Integer, ThemeOption> getThemes() {
        return themes;
    }
}
