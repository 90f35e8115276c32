/*
 * Process-wide wrapper around the support LocalBroadcastManager, bound to the application
 * instance, that registers receivers by action string and sends intents within the app. Every call
 * catches and ignores exceptions, so a failed register, send or unregister passes silently.
 */
package com.renrotro.deviceinfo.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class LocalBroadcaster {
    private static LocalBroadcaster instance;
    private android.support.v4.content.LocalBroadcastManager manager;

    private LocalBroadcaster() {
        // Needs AppInstance to be set, so the first getInstance must come after application
        // startup.
        manager = android.support.v4.content.LocalBroadcastManager.getInstance(AppInstance.getInstance());
    }

    public static synchronized LocalBroadcaster getInstance() {
        if (instance == null) {
            instance = new LocalBroadcaster();
        }
        return instance;
    }

    public void registerAll(BroadcastReceiver receiver) {
        // One receiver gets the UI update, theme, connectivity change and language actions, each
        // through its own filter.
        register("com.renrotro.deviceinfo.update_ui_action", receiver);
        register("com.renrotro.deviceinfo.update_theme_action", receiver);
        register("com.renrotro.deviceinfo.connectivity_change_action", receiver);
        register("com.renrotro.deviceinfo.update_language_action", receiver);
    }

    public void register(IntentFilter intentFilter, BroadcastReceiver receiver) {
        try {
            manager.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
        }
    }

    public void send(String action) {
        send(action, null);
    }

    public void register(String action, BroadcastReceiver receiver) {
        register(new IntentFilter(action), receiver);
    }

    public void send(String action, Bundle data) {
        try {
            Intent intent = new Intent(action);
            // A null bundle sends a bare intent carrying only the action.
            if (data != null) {
                intent.putExtras(data);
            }
            manager.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public void unregister(BroadcastReceiver receiver){
        try {
            // Removes the receiver from every filter it was registered with, including all four
            // from registerAll.
            manager.unregisterReceiver(receiver);
        }catch (Exception e){
        }
    }
}
