/*
 * Checks how PermissionUtils handles results. A receiver on the local broadcaster counts UI
 * refresh broadcasts, and a callback records each result. After one request, results for code 7, a
 * denied 111 and a granted 111 give one callback call, with false, and one refresh. A second
 * request answered with an empty grant array reports false.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renrotro.deviceinfo.utils.LocalBroadcaster;
import com.renrotro.deviceinfo.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtilsTest extends AppTest {

    @Test
    public void onlyAGrantedFirstPermissionOfRequest111RefreshesAndTheCallbackFiresOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> refreshes = new ArrayList<>();
        // Listens for the update UI action and collects each action received.
        LocalBroadcaster.getInstance().register("com.renrotro.deviceinfo.update_ui_action", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent.getAction());
            }
        });
        final List<Boolean> results = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        };
        String[] phone = {PermissionUtils.readPhoneStatePermission};
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        PermissionUtils.requestPermissions(activity, callback, phone);
        PermissionUtils.onRequestPermissionsResult(activity, 7, phone, granted);
        PermissionUtils.onRequestPermissionsResult(activity, 111, phone, new int[]{PackageManager.PERMISSION_DENIED});
        PermissionUtils.onRequestPermissionsResult(activity, 111, phone, granted);
        // settle() lets any queued broadcast arrive before the counts are read.
        settle();
        assertEquals(1, results.size());
        // Only one callback call is recorded, carrying false, although three results arrived. The
        // single refresh comes from the granted result for code 111.
        assertEquals(false, results.get(0));
        assertEquals(1, refreshes.size());

        PermissionUtils.requestPermissions(activity, callback, phone);
        // An empty grant array counts as a failure and is reported as false to the new request's
        // callback.
        PermissionUtils.onRequestPermissionsResult(activity, 111, phone, new int[0]);
        assertEquals(false, results.get(1));
    }
}
