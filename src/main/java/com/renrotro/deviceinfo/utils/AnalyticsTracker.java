/*
 * Single shared wrapper around FirebaseAnalytics, created lazily from the application instance,
 * used to record the current screen and named events such as the ad click events.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppInstance.getInstance());
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName) {
        // The null third argument leaves the screen class override unset.
        firebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle bundle) {
        // A missing bundle becomes Bundle.EMPTY, so events without parameters go through the same
        // call.
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
