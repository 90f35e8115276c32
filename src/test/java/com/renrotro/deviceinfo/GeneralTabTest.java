/*
 * Checks the general tab: build fields taken from Build, an up time row that changes over time, a
 * click that toasts a row's description, and a long click that copies its value.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GeneralTabTest extends AppTest {

    @Test
    public void showsBuildFieldsAndUpTimeWithDescriptionsAndCopy() {
        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_general_info);

        assertEquals(Build.MODEL, value(page, "Model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), value(page, "API level"));

        // The up time row, the last, is redrawn each second.
        View upTime = row(page, 13);
        // The text is read before settle() and compared after it, so it must change while the
        // scheduled redraw runs.
        String before = text(upTime, android.R.id.text2);
        settle();
        assertNotEquals(before, text(upTime, android.R.id.text2));

        View device = row(page, 2);
        // Row 2 is the device name row. A click shows its description as a toast, and a long click
        // copies Build.DEVICE.
        device.performClick();
        settle();
        assertEquals(main.getString(R.string.title_device_name_description), ShadowToast.getTextOfLatestToast());

        device.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Build.DEVICE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
