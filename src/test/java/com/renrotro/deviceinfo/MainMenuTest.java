/*
 * Checks the main menu. Each light theme's primary text colour, used to tint the toolbar icons,
 * must be fully opaque. Tinting must leave the drawable resources themselves untouched. The rate,
 * more apps, share and settings items must start their intents.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.activities.SettingsActivity;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.UiUtils;

import org.junit.Test;

public class MainMenuTest extends AppTest {

    @Test
    public void itemsOpenTheStoreTheShareChooserAndSettings() {
        MainActivity main = startMain();
        // The toolbar icons are tinted with the theme's primary text colour, which must show.
        int[] themes = {R.style.AppThemeLight1, R.style.AppThemeLight2, R.style.AppThemeLight3,
                R.style.AppThemeLight4, R.style.AppThemeLight5, R.style.AppThemeLight6};
        for (int theme : themes) {
            // The resolved colour's alpha must be 0xFF, so a translucent primary text colour in
            // any listed theme fails the loop.
            int tint = DeviceUtils.resolveThemeAttr(new ContextThemeWrapper(main, theme), android.R.attr.textColorPrimary);
            assertEquals(0xFF, Color.alpha(tint));
        }
        // A tint stays on the drawable it is given: the resource's next use is untinted.
        UiUtils.TintUtils.tintDrawable(main, R.drawable.ic_menu_more_apps, Color.RED, Color.BLUE);
        DeviceUtils.tintDrawable(ContextCompat.getDrawable(main, R.drawable.ic_rate), Color.RED, Color.BLUE);
        assertFalse(ContextCompat.getDrawable(main, R.drawable.ic_menu_more_apps).isStateful());
        assertFalse(ContextCompat.getDrawable(main, R.drawable.ic_rate).isStateful());

        shadowOf(main).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store details page for the app's own package id.
        assertEquals("market://details?id=com.example.deviceinfo", rate.getDataString());

        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        Intent moreApps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // More apps opens a store search by publisher.
        assertEquals("market://search?q=pub:Sample Studio", moreApps.getDataString());

        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share goes through a chooser that wraps ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Settings starts SettingsActivity through an explicit component.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
