/*
 * Finds a readable storage root, preferring a removable volume and falling back to other known
 * mount points. getStorageRoot first derives volume roots from the app's per-volume external cache
 * directories. If none qualifies, it builds candidate paths from the environment variables
 * EMULATED_STORAGE_TARGET and SECONDARY_STORAGE. Every candidate must pass isUsable, which needs
 * the read-storage permission, a mounted state and a non-empty listing. If nothing qualifies the
 * result is null, and failures inside the searches are caught and end as null.
 */
package com.renrotro.deviceinfo.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class StorageUtils {

    /**
     * Used to split an absolute path into its folder names in findAnyStoragePaths.
     */
    private static final Pattern separatorPattern = Pattern.compile(File.separator);

    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns null when neither search finds a usable root.
     */
    public static String getStorageRoot(Context context) {
        String removableStoragePath = findRemovableStoragePath(context);
        return TextUtils.isEmpty(removableStoragePath) ? findAnyStoragePath(context) : removableStoragePath;
    }

    /**
     * Mounted read-only counts as mounted. Without the read-storage permission the result is
     * always false, and an empty or unlistable directory is also false.
     */
    public static boolean isUsable(Context context, File file) {
        String state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Environment.getExternalStorageState(file) :
                EnvironmentCompat.getStorageState(file);
        boolean mounted = state.equals(Environment.MEDIA_MOUNTED) ||
                state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        boolean readable = false;
        if (PermissionUtils.hasPermission(context, PermissionUtils.readStoragePermission)) {
            String[] files = file.list();
            readable = mounted && files != null && files.length > 0;
        }

        return readable;
    }

    public static boolean isUsable(Context context, String path) {
        return isUsable(context, new File(path));
    }

    private static String findRemovableStoragePath(Context context) {
        try {
            // The primary volume's app cache path; the loop skips it, so only other volumes are
            // considered.
            String internalPath = context.getExternalCacheDir() == null ? "" :
                    context.getExternalCacheDir().getAbsolutePath();
            File[] dirs = ContextCompat.getExternalCacheDirs(context);
            if (dirs == null || dirs.length == 0) {
                return null;
            }

            for (File storage : dirs) {
                if (storage == null || storage.getAbsolutePath().equals(internalPath)) {
                    continue;
                }

                String path = storage.getAbsolutePath();
                // For example, "/storage/ABCD-1234/Android/data/<package>/cache" is cut before the
                // package name and then, case-insensitively, before "/android", leaving
                // "/storage/ABCD-1234". Paths lacking either part are skipped.
                int index = path.indexOf(context.getPackageName());
                if (index == -1) {
                    continue;
                }

                path = path.substring(0, index);
                index = path.toLowerCase().indexOf(File.separator.concat("android"));
                if (index == -1) {
                    continue;
                }

                path = path.substring(0, index);
                File file = new File(path);
                if (file.isDirectory() && isUsable(context, file)) {
                    return path;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static String findAnyStoragePath(Context context) {
        try {
            // The primary external storage path is excluded here, so a candidate equal to it is
            // never returned.
            String externalStorage = Environment.getExternalStorageDirectory().getPath();
            ArrayList<String> paths = findAnyStoragePaths();
            Iterator<String> it = paths.iterator();
            while (it.hasNext()) {
                String path = it.next();
                if (!TextUtils.isEmpty(path) && !path.equals(externalStorage) &&
                        isUsable(context, path)) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static ArrayList<String> findAnyStoragePaths() {
        ArrayList<String> availableOutPaths = new ArrayList<String>();
        String defaultStoragePath = Environment.getExternalStorageDirectory().getPath();
        String secondMemory = System.getenv("SECONDARY_STORAGE");
        String emulatedTarget = System.getenv("EMULATED_STORAGE_TARGET");
        // Without an emulated target the primary storage path is the only non-secondary candidate,
        // and findAnyStoragePath then skips it.
        if (TextUtils.isEmpty(emulatedTarget)) {
            availableOutPaths.add(defaultStoragePath);
        } else {
            String fixedDefaultStorageRoot = "";
            // For example, a primary path of "/storage/emulated/0" has "0" as its last folder,
            // which is all digits, so the candidate becomes EMULATED_STORAGE_TARGET + "/0". A
            // non-numeric last folder leaves the bare target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String[] folders = separatorPattern.split(
                        Environment.getExternalStorageDirectory().getAbsolutePath());
                fixedDefaultStorageRoot = folders[folders.length - 1];
                if (!TextUtils.isDigitsOnly(fixedDefaultStorageRoot))
                    fixedDefaultStorageRoot = "";
            }

            if (TextUtils.isEmpty(fixedDefaultStorageRoot))
                availableOutPaths.add(emulatedTarget);
            else
                availableOutPaths.add(emulatedTarget + File.separator + fixedDefaultStorageRoot);
        }

        if (!TextUtils.isEmpty(secondMemory)) {
            // SECONDARY_STORAGE may hold several paths joined by File.pathSeparator, and each
            // becomes its own candidate.
            Collections.addAll(availableOutPaths, secondMemory.split(File.pathSeparator));
        }

        return availableOutPaths;
    }
}
