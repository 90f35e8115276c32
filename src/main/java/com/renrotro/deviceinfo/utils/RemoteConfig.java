/*
 * Holds ad switches and delays in package-visible static fields and keeps them in step with
 * Firebase Remote Config. The constructor registers the current static values as defaults and
 * loads at once, so before any fetch the fields keep their initial values. fetchConfig downloads
 * newer values, activates them on success and reloads the fields either way.
 */
package com.renrotro.deviceinfo.utils;

import com.renrotro.deviceinfo.utils.UiUtils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    private static RemoteConfig instance;

    static boolean showAds = true;
    static boolean showInterstitialAds = true;
    static long interstitialLongDelay = 120000L;
    static long interstitialShortDelay = 10000L;

    private RemoteConfig() {

        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(createConfigSettings());
        remoteConfig.setDefaults(defaultValues());
        loadValues();
    }

    public static RemoteConfig getInstance() {

        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Built from the static fields, so it captures whatever they hold when the singleton is
     * created.
     */
    private static Map<String, Object> defaultValues() {

        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put("show_ads", showAds);
        defaultValues.put("show_interstitial_ads", showInterstitialAds);
        defaultValues.put("interstitial_ads_long_delay", interstitialLongDelay);
        defaultValues.put("interstitial_ads_short_delay", interstitialShortDelay);
        return defaultValues;
    }

    private static com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings createConfigSettings() {

        return new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().build();
    }

    private void loadValues() {

        if (remoteConfig != null) {
            showAds = remoteConfig.getBoolean("show_ads");
            showInterstitialAds = remoteConfig.getBoolean("show_interstitial_ads");
            interstitialLongDelay = remoteConfig.getLong("interstitial_ads_long_delay");
            interstitialShortDelay = remoteConfig.getLong("interstitial_ads_short_delay");
        }
    }

    public void fetchConfig() {

        if (remoteConfig == null || !SystemUtils.isNetworkAvailable(AppInstance.getInstance())) {
            return;
        }
        // Firebase takes this in seconds: 43200 is 12 hours, so fetches within that window come
        // from the local cache. Developer mode sets it to 0 to fetch every time.
        long cacheExpiration = 43200;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                remoteConfig.activateFetched();
                loadValues();
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // On failure the fields are reloaded from the last activated values, or from the
                // defaults.
                loadValues();
            }
        });
    }
}
