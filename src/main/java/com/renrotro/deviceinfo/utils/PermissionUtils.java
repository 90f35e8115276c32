/*
 * Requests runtime permissions and reports the outcome to one pending callback kept in a static
 * field. requestPermissions stores the listener and asks with request code 111. The activity must
 * forward its own onRequestPermissionsResult to the static method here. That method broadcasts a
 * UI update when the permission is granted, then hands the result to the callback once.
 */
package com.renrotro.deviceinfo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;
    public static String cameraPermission = Manifest.permission.CAMERA;

    private static PermissionCallback callback;

    /**
     * An empty permission list returns before callback is touched, so the previous listener stays.
     * A new request replaces any listener still waiting.
     */
    public static void requestPermissions(Activity context, PermissionCallback listener, String... permissions) {

        if (permissions.length == 0)
            return;
        callback = listener;
        // Looks for a permission that needs a rationale; the result is not used
        for (String permission : permissions) {
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                break;
            }
        }
        android.support.v4.app.ActivityCompat.requestPermissions(context, permissions, 111);
    }

    public static void requestPermissions(Activity context, String... permissions) {

        requestPermissions(context, null, permissions);
    }

    /**
     * Other request codes are ignored. callback is cleared before onResult runs, so each listener
     * fires at most once.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 111:
                // Only the first permission decides: with two permissions, granted then denied,
                // the result is true. An empty results array counts as denied.
                boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    LocalBroadcaster.getInstance().send("com.renrotro.deviceinfo.update_ui_action");
                }
                PermissionCallback listener = callback;
                if (listener != null) {
                    callback = null;
                    listener.onResult(result);
                }
                break;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface PermissionCallback {

        void onResult(boolean success);
    }
}
