/*
 * Single shared access to the app's default SharedPreferences for int and boolean values. One
 * Editor is created in the constructor and reused by every put, and each put calls apply, so
 * readers see the change at once while the disk write happens in the background.
 */
package com.renrotro.deviceinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {
    private static PrefsManager instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PrefsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();
        editor.apply();
    }

    public static PrefsManager getInstance() {
        return getInstance(AppInstance.getInstance());
    }

    /**
     * The context matters only on the first call, and only its application context is used.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

}
