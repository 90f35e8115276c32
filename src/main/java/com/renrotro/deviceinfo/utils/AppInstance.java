/*
 * Application subclass that publishes itself as a static instance at startup and then starts ads
 * and connectivity listening.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Application;

public class AppInstance extends Application {
    private static AppInstance instance;

    public static AppInstance getInstance() {
        return instance;
    }

    private void registerConnectivityListener() {
        new ConnectivityBroadcast().register();
    }

    @Override
    public void onCreate() {
        // Set first, because AdManager.initAds and the ConnectivityBroadcast field initializer
        // both read getInstance().
        instance = this;
        super.onCreate();
        AdManager.initAds();
        registerConnectivityListener();
    }
}
