/*
 * Checks the display tab on a 360 by 640 dp extra-high-density screen, and that the third row
 * opens the display settings.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DisplayTabTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsResolutionDensityAndSizeAndOpensDisplaySettings() {
        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_display_info);

        // At xhdpi one dp is two pixels, so 360 by 640 dp gives 720 x 1280 px, and the density
        // reads 320 dpi.
        assertEquals("720 x 1280 px", value(page, "Resolution"));
        assertEquals("320 dpi (Extra high)", value(page, "Density"));
        assertEquals("Normal", value(page, "Screen size"));

        row(page, 2).performClick();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
