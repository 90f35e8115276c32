/*
 * Starts the app as a user would. SplashActivity must finish and hand off to MainActivity, which
 * is then built from the splash's own intent. That activity is checked for its title and for nine
 * tabs in the order of ScreenConstants.titleResIds, with Dashboard selected. The test also checks
 * two startup side effects: an ad log entry and a registered network callback.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.activities.SplashActivity;
import com.renrotro.deviceinfo.utils.ScreenConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

    @Test
    public void splashOpensMainActivityWithTheAppNameAndNineTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Using the splash's intent gives MainActivity whatever extras the hand-off carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Device Info", main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(9, tabs.getTabCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(main.getString(ScreenConstants.titleResIds[i]), tabs.getTabAt(i).getText());
        }
        assertEquals("Dashboard", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        // AppInstance started the ads and the connectivity listener.
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager keeps registered callbacks, so a non-empty list shows
        // that a network callback was registered at startup.
        assertFalse(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
