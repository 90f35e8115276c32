/*
 * Drives MainActivity through its ads. It first checks that the banner is visible with the text
 * "Ad" and that the top ad layout is gone. It counts shown interstitials by the log lines under
 * the tag "InterstitialAd". It then moves the main looper past the short cooldown, so one page
 * change shows an interstitial and the next does not. Finally it hides the banner and reports a
 * network as available, to check that the banner comes back.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.utils.RemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;

public class AdsTest extends AppTest {

    private static int interstitialsShown() {
        // Assumes one log line per interstitial shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void bannerShowsInterstitialWaitsForTheCooldownAndConnectivityReloads() throws Exception {
        MainActivity main = startMain();
        TextView banner = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.adViewTopLayout).getVisibility());

        // The first load starts RemoteConfig's short cooldown: a page change within it shows nothing.
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        assertEquals(0, interstitialsShown());
        // Idles exactly the short delay read from RemoteConfig, so the next page change falls at
        // the end of the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((Long) getStatic(RemoteConfig.class, "interstitialShortDelay")));
        pager.setCurrentItem(2);
        assertEquals(1, interstitialsShown());
        // Once shown, the long cooldown starts.
        pager.setCurrentItem(3);
        assertEquals(1, interstitialsShown());

        // Hidden by hand, so that only the connectivity reload can make it visible again.
        banner.setVisibility(View.GONE);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback gets onAvailable with a shadow network id of 1, as
        // when connectivity returns.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // Lets the posted work and any background load finish before the banner is checked.
        settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
