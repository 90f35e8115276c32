package com.renrotro.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.activities.SplashActivity;
import com.renrotro.deviceinfo.utils.AdManager;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.IconLoader;
import com.renrotro.deviceinfo.utils.LocalBroadcaster;
import com.renrotro.deviceinfo.utils.LocaleManager;
import com.renrotro.deviceinfo.utils.OrientationTracker;
import com.renrotro.deviceinfo.utils.PrefsManager;
import com.renrotro.deviceinfo.utils.ScreenConstants;
import com.renrotro.deviceinfo.utils.SensorMonitor;
import com.renrotro.deviceinfo.utils.ThemeManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the app's tests: it clears the singletons that the app keeps in static fields (they
 * outlive a Robolectric test), starts the app as the launcher does and reads the rows of a tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{PrefsManager.class, ThemeManager.class, LocaleManager.class,
                LocalBroadcaster.class, SensorMonitor.class, OrientationTracker.class, IconLoader.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(SensorMonitor.class, "sensorList", null);
        setStatic(SensorMonitor.class, "sensorUnits", new HashMap<>());
        for (String cached : new String[]{"deviceId", "simSerialNumber", "phoneType", "subscriberId"}) {
            setStatic(DeviceUtils.class, cached, null);
        }
        setStatic(AdManager.class, "interstitialAd", null);
        setStatic(AdManager.class, "adCooldown", 0L);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Lets one second pass on the main looper, 50 ms at a time, each time waiting for the
     * background loads that were started to post their results.
     */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            long end = System.currentTimeMillis() + 5000;
            while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts SplashActivity as the launcher does and returns the controller of the MainActivity it
     * opens.
     */
    protected static ActivityController<MainActivity> launchMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        return main;
    }

    protected static MainActivity startMain() {
        return launchMain().get();
    }

    /**
     * Destroys the page's view and builds a new one, while the fragment itself stays.
     */
    protected static void rebuildView(MainActivity main, Fragment page) {
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        settle();
    }

    /**
     * Selects the tab with this title and returns its page.
     */
    protected static Fragment showTab(MainActivity main, int titleResId) {
        int index = 0;
        while (ScreenConstants.titleResIds[index] != titleResId) {
            index++;
        }
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(index, false);
        settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * The view of the row at this position, scrolled into view.
     */
    protected static View row(Fragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The value of the row whose title is this text, or null when no row has it.
     */
    protected static String value(Fragment page, String title) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(page, i);
            if (title.equals(text(row, android.R.id.text1))) {
                return text(row, android.R.id.text2);
            }
        }
        return null;
    }
}
