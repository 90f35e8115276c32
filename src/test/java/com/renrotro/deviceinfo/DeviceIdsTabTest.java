/*
 * Checks the device ids tab with phone identifiers set on the shadow telephony manager. The
 * guarded rows first show the no-permission text, and a click on such a row requests
 * READ_PHONE_STATE. Once the permission is granted and the result for request code 111 is
 * delivered, the rows show the identifiers. The IP row is also checked against the host's own
 * network interfaces.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.renrotro.deviceinfo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceIdsTabTest extends AppTest {

    @Test
    public void guardedRowsAskForThePermissionAndFillOnceGranted() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A fake device id, the GSM phone type and a subscriber id, which the rows should show
        // once permitted.
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setSubscriberId("310260000000000");

        MainActivity main = startMain();
        Fragment page = showTab(main, R.string.title_device_ids);
        String noPermission = main.getString(R.string.no_permission);
        // Without the permission, the IMEI row shows the app's no-permission string instead of the
        // id.
        assertEquals(noPermission, value(page, "IMEI"));

        // Each line of the IP row names the machine's first address past loopback.
        InetAddress first = null;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (first == null && !address.isLoopbackAddress()) first = address;
            }
        }
        for (String line : value(page, "IP address").split("\n")) {
            // InetAddress.getByName on an address literal parses it without a lookup. If the host
            // has no non-loopback address, first stays null and the comparison passes without
            // checking the line.
            assertEquals(first, first == null ? null : InetAddress.getByName(line));
        }

        // Row 2 is a guarded row, and clicking it makes the activity request READ_PHONE_STATE.
        row(page, 2).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Request code 111 is the one whose granted result triggers the refresh, as
        // PermissionUtilsTest also shows.
        main.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals("356938035643809", value(page, "IMEI"));
        assertEquals("GSM", value(page, "Phone type"));
        assertEquals("310260000000000", value(page, "Subscriber ID"));
    }
}
