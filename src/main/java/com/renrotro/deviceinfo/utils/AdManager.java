/*
 * Shows banner and interstitial ads, gated by RemoteConfig flags, and paces interstitials with a
 * cooldown. loadInterstitial builds one shared interstitial and starts a load; its listener
 * retries at once after a failed load and, after a shown ad closes, starts the next load together
 * with a long cooldown. loadAdRequest schedules reloadRunnable on the static handler, which zeroes
 * adCooldown when the delay ends, and showInterstitial shows only when adCooldown is zero and an
 * ad is loaded. All state is static and shared by every activity; destroyAds drops the
 * interstitial and the pending reset.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.renrotro.deviceinfo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class AdManager {
    /**
     * Created without a looper argument, so it posts to the looper of the thread that first
     * initializes this class.
     */
    private final static Handler handler = new Handler();
    private static com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * True from the creation of a fresh interstitial until its first close; scheduleReload reads
     * it to pick the short first delay instead of the long one.
     */
    private static boolean interstitialLoading;
    /**
     * Holds the last scheduled delay in ms. canShowAd allows a show only after reloadRunnable
     * resets it to 0.
     */
    private static long adCooldown;
    private static Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            adCooldown = 0;
        }
    };

    public static void initAds() {
        AppInstance appInstance = AppInstance.getInstance();
        // MobileAds is initialized only when UiUtils.SystemUtils.isAdAllowed passes for the
        // application.
        if (UiUtils.SystemUtils.isAdAllowed(appInstance)) {
            com.google.android.gms.ads.MobileAds.initialize(appInstance, appInstance.getString(R.string.app_unique_unit_id));
        }
    }

    public static void showBanner(Activity context) {
        loadBanner(context, true);
    }

    public static void loadBanner(Activity context, boolean bottom) {
        if (RemoteConfig.showAds) {
            // bottom selects R.id.adView, otherwise R.id.adViewTop; a layout without that view
            // gets no banner and no request.
            final AdView adView = context.findViewById(bottom ? R.id.adView : R.id.adViewTop);
            if (adView != null) {
                // Stays hidden until the listener's onAdLoaded() shows it; onAdFailedToLoad hides it again.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AnalyticsTracker.getInstance().logEvent("banner_ad_click");
                    }
                });
                // The listener is attached even offline, but a request is sent only when a network
                // is available.
                if (UiUtils.SystemUtils.isNetworkAvailable(context)) {
                    adView.loadAd(buildAdRequest());
                }
            }
        }
    }

    public synchronized static void loadInterstitial(Context context) {
        if (RemoteConfig.showAds && RemoteConfig.showInterstitialAds) {
            // Stays true only for the call that creates the interstitial; later calls pass false,
            // so they request again without restarting the cooldown.
            boolean loadNow = true;
            if (interstitialAd == null) {
                interstitialLoading = true;
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(context.getApplicationContext());
                interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Retries the load right away without changing the cooldown.
                        loadAdRequest(false);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AnalyticsTracker.getInstance().logEvent("interstitial_ad_click");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Once cleared, every later scheduleReload uses the long delay.
                        if (interstitialLoading) {
                            interstitialLoading = false;
                        }
                        // The next load starts with a fresh cooldown, so the next show waits at
                        // least that long after this close.
                        loadAdRequest(true);
                    }
                });
            } else {
                loadNow = false;
            }
            loadAdRequest(loadNow);
        }
    }

    /**
     * Does nothing when a flag is off, the cooldown is still running or no ad has finished
     * loading.
     */
    public synchronized static void showInterstitial() {
        if (RemoteConfig.showAds && RemoteConfig.showInterstitialAds) {
            if (canShowAd() && isInterstitialLoaded()) {
                interstitialAd.show();
            }
        }
    }

    public synchronized static void destroyAds() {
        // Removing the pending reset leaves adCooldown unchanged, so canShowAd stays false
        // until a later scheduleReload.
        handler.removeCallbacks(reloadRunnable);
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    private static void loadAdRequest(boolean shouldScheduleReload) {
        // An ad that is already loaded is kept: neither a new request nor a new cooldown is
        // started.
        if (!isInterstitialLoaded()) {
            if (shouldScheduleReload) {
                scheduleReload();
            }
            if (interstitialAd != null && UiUtils.SystemUtils.isAdAllowed(AppInstance.getInstance())) {
                interstitialAd.loadAd(buildAdRequest());
            }
        }
    }

    private static boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    private static boolean canShowAd() {
        return adCooldown <= 0;
    }

    private static void scheduleReload() {
        if (interstitialLoading) {
            // Example with both RemoteConfig delays unset: the first cooldown after creating the
            // interstitial is 10,000 ms, and each one after a close is 120,000 ms.
            adCooldown = getReloadDelay();
        } else {
            adCooldown = getDefaultReloadDelay();
        }
        // Removing first keeps only one reset pending, so the newest delay decides when showing is
        // allowed again.
        handler.removeCallbacks(reloadRunnable);
        handler.postDelayed(reloadRunnable, adCooldown);
    }

    private static long getDefaultReloadDelay() {
        // A non-positive remote value falls back to 2 * 60 * 1000 = 120,000 ms.
        return RemoteConfig.interstitialLongDelay > 0 ? RemoteConfig.interstitialLongDelay : 2 * 60 * 1000;
    }

    private static long getReloadDelay() {
        // A non-positive remote value falls back to 10 * 1000 = 10,000 ms.
        return RemoteConfig.interstitialShortDelay > 0 ? RemoteConfig.interstitialShortDelay : 10 * 1000;
    }

    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}
