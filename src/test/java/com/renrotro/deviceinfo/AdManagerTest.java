/*
 * Checks how AdManager sets its interstitial cooldown from RemoteConfig's short and long delays.
 * The test writes those static fields through AppTest's reflection helpers. The @After method puts
 * back 10 s and 2 min so later tests start from the defaults.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.renrotro.deviceinfo.utils.AdManager;
import com.renrotro.deviceinfo.utils.RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdManagerTest extends AppTest {

    @After
    public void restoreDefaults() throws Exception {
        setStatic(RemoteConfig.class, "interstitialShortDelay", 10000L);
        setStatic(RemoteConfig.class, "interstitialLongDelay", 120000L);
    }

    @Test
    public void cooldownIsShortAfterTheFirstLoadLongAfterAShowAndDefaultsWhenUnset() throws Exception {
        setStatic(RemoteConfig.class, "interstitialShortDelay", 3000L);
        // A long delay of 0 counts as unset, which the second half relies on.
        setStatic(RemoteConfig.class, "interstitialLongDelay", 0L);
        AdManager.loadInterstitial(RuntimeEnvironment.getApplication());
        // The first load takes the short delay as the cooldown, here 3000 ms.
        assertEquals(3000L, getStatic(AdManager.class, "adCooldown"));

        // The cooldown is zeroed first, so the next assertion sees only what showInterstitial
        // writes.
        setStatic(AdManager.class, "adCooldown", 0L);
        AdManager.showInterstitial();
        // The long delay is unset, so the 2 minute default applies.
        assertEquals(120000L, getStatic(AdManager.class, "adCooldown"));
    }
}
