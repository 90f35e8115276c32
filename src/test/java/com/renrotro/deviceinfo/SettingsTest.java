/*
 * Drives the settings screen under Robolectric and checks that each choice takes effect elsewhere
 * in the app. The helpers start SettingsActivity, tap a row of the fragment tagged
 * SettingsFragment and pick an item from the dialog that row opens. They settle after each step so
 * posted work has run before the next assert. The row indexes used here map to theme 0, language
 * 1, temperature unit 2, feedback 3 and about 4.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.activities.SettingsActivity;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    private static ActivityController<SettingsActivity> startSettings() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settle();
        return settings;
    }

    /**
     * Taps the settings row and returns the dialog it opens.
     */
    private static AlertDialog open(SettingsActivity settings, int row) {
        // The fragment is looked up by its tag, so this only works once the activity has been set
        // up and settled.
        row(settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment"), row).performClick();
        settle();
        // The cast assumes the tapped row showed an AlertDialog; the feedback row starts an
        // activity instead, so its result is ignored where it is called.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog dialog, int item) {
        shadowOf(dialog.getListView()).performItemClick(item);
        settle();
    }

    @Test
    public void themeChoiceIsSavedAndTheRecreatedScreenUsesIt() {
        ActivityController<SettingsActivity> controller = startSettings();
        SettingsActivity settings = controller.get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        assertNotEquals(0, settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // The first theme listed is type 2, AppThemeLight6.
        choose(open(settings, 0), 0);
        // The fallback 3 differs from the expected 2, so a theme that was never saved cannot pass.
        assertEquals(2, PrefsManager.getInstance().getInt("theme_type_pref_key", 3));
        // A new instance from the controller shows that the activity was recreated after the
        // choice.
        assertNotEquals(settings, controller.get());
        assertEquals(settings.getColor(R.color.primary_color6),
                DeviceUtils.resolveThemeAttr(controller.get(), R.attr.colorPrimary));
    }

    @Test
    public void russianRecreatesMainActivityWithRussianTabTitles() {
        // MainActivity is started first so that there is an instance for the language change to
        // recreate; main.get() below reads the new one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = startSettings().get();

        AlertDialog languages = open(settings, 1);
        choose(languages, 3);
        languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        TabLayout tabs = main.get().findViewById(R.id.tabLayout);
        assertEquals("Главная", tabs.getTabAt(0).getText());
        assertEquals("Батарея", tabs.getTabAt(5).getText());
    }

    @Test
    public void fahrenheitIsUsedByTheBatteryTab() {
        SettingsActivity settings = startSettings().get();
        choose(open(settings, 2), 1);
        assertEquals("Fahrenheit", text(row(settings.getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment"), 2), android.R.id.text2));

        // Battery temperature comes in tenths of a degree Celsius: 312 is 31.2 °C, and 31.2 × 9/5
        // + 32 = 88.16, which shows as 88.2 °F.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        Fragment battery = showTab(startMain(), R.string.title_battery_info);
        assertEquals("88.2 °F", value(battery, "Temperature"));
    }

    @Test
    public void aboutShowsTheVersionAndFeedbackStartsAMailChooser() {
        SettingsActivity settings = startSettings().get();
        AlertDialog about = open(settings, 4);
        assertEquals("v1.2.8", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        // Row 3 opens no dialog; instead, the next started activity must be a chooser wrapping an
        // ACTION_SEND intent.
        open(settings, 3);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
