package com.renrotro.deviceinfo.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The current values live in static fields that other classes read. Their initial values double as
 * the defaults.
 */
public class RemoteConfig {

    private com.google.firebase.a.a remoteConfig;
    private static RemoteConfig instance;

    static boolean showAds = true;
    static boolean showInterstitialAds = true;
    static long interstitialLongDelay = 120000L;
    static long interstitialShortDelay = 10000L;

    private RemoteConfig() {

        remoteConfig = com.google.firebase.a.a.a();
        remoteConfig.a(createConfigSettings());
        remoteConfig.a(defaultValues());
        loadValues();
    }

    public static RemoteConfig getInstance() {

        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Built from the static fields' current values, so it must run before loadValues overwrites
     * them.
     */
    private static Map<String, Object> defaultValues() {

        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put("show_ads", showAds);
        defaultValues.put("show_interstitial_ads", showInterstitialAds);
        defaultValues.put("interstitial_ads_long_delay", interstitialLongDelay);
        defaultValues.put("interstitial_ads_short_delay", interstitialShortDelay);
        return defaultValues;
    }

    private static com.google.firebase.a.f createConfigSettings() {

        return new com.google.firebase.a.f.a().a();
    }

    private void loadValues() {

        if (remoteConfig != null) {
            // These keys must match those registered in defaultValues.
            showAds = remoteConfig.b("show_ads");
            showInterstitialAds = remoteConfig.b("show_interstitial_ads");
            interstitialLongDelay = remoteConfig.a("interstitial_ads_long_delay");
            interstitialShortDelay = remoteConfig.a("interstitial_ads_short_delay");
        }
    }

    public void fetchConfig() {

        if (remoteConfig == null || !SystemUtils.isNetworkAvailable(AppInstance.getInstance())) {
            return;
        }
        long cacheExpiration = 43200;
        if (remoteConfig.c().a().a()) {
            cacheExpiration = 0;
        }
        // Values are reloaded on failure too, so the fields reflect defaults or previously stored
        // values.
        remoteConfig.a(cacheExpiration).a(new com.google.android.gms.b.c<Void>() {
            @Override
            public void a(Void aVoid) {

                remoteConfig.b();
                loadValues();
            }
        }).a(new com.google.android.gms.b.b() {
            @Override
            public void a(Exception e) {

                loadValues();
            }
        });
    }
}
