/*
 * Creates an AppCompat AlertDialog.Builder bound to the given activity and leaves all dialog setup
 * to the caller.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;

public final class DialogUtils {

    public static android.support.v7.app.AlertDialog.Builder createDialogBuilder(Activity context) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        return builder;
    }
}
