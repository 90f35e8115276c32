/*
 * Measures RAM, the heap limit and filesystem space, and keeps the latest result of each in its
 * own static field. Every public getter takes useCache: false re-measures and stores, true only
 * returns the stored value, which is null until a first refresh. refreshMemoryInfo re-measures all
 * five. RAM comes from ActivityManager on API 16 and later and from /proc/meminfo before that;
 * storage comes from StatFs on a path.
 */
package com.renrotro.deviceinfo.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.renrotro.deviceinfo.model.StorageInfo;

import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryUtils {

    private static StorageInfo ramStats;
    private static StorageInfo dataStats;
    private static StorageInfo jvmStats;
    private static StorageInfo sdcardStats;
    private static StorageInfo externalStats;

    /**
     * Lowercased so they can be matched against lowercased lines, making the key match
     * case-insensitive.
     */
    private static final String memTotalKey = "MemTotal".toLowerCase();
    private static final String memFreeKey = "MemFree".toLowerCase();
    private static final Pattern digitsPattern = Pattern.compile("(\\d+)");

    /**
     * The first number on a matching line is in kB and is multiplied by 1024: "MemTotal: 2048000
     * kB" gives 2097152000 bytes. Parsing returns as soon as MemFree is found, since MemTotal
     * comes earlier in /proc/meminfo. On a read error the partly filled object is returned.
     */
    private static StorageInfo readMemInfo() {

        StorageInfo storageInfo = new StorageInfo();
        String path = "/proc/meminfo";
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(path, "r");
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                Matcher matcher = digitsPattern.matcher(line);
                while (matcher.find()) {
                    long memVal = Long.parseLong(matcher.group(1)) * 1024L;
                    if (line.toLowerCase().contains(memTotalKey)) {
                        storageInfo.setTotalBytes(memVal);
                        break;
                    } else if (line.toLowerCase().contains(memFreeKey)) {
                        storageInfo.setFreeBytes(memVal);
                        return storageInfo;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.close(reader);
        }
        return storageInfo;
    }

    /**
     * Measures the root given by StorageUtils.getStorageRoot. When that root is empty, the cached
     * value becomes null.
     */
    public static StorageInfo getExternalStorageInfo(Context context, boolean useCache) {

        if (!useCache) {
            String storageRoot = StorageUtils.getStorageRoot(context);
            externalStats = getStorageInfo(storageRoot);
        }
        return externalStats;
    }

    /**
     * Returns null for an empty path, and an object with no fields set when StatFs fails.
     * blockSize is a long, so the older int block counts are widened before multiplying: 1,000,000
     * blocks of 4096 bytes give 4,096,000,000 without int overflow. Free space counts blocks
     * available to non-root apps.
     */
    private static StorageInfo getStorageInfo(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StorageInfo info = new StorageInfo();
        long blockSize;
        long freeSpace;
        long totalSpace;
        try {
            StatFs statFs = new StatFs(path);
            if (DeviceUtils.isJellyBeanMr2OrLater()) {
                blockSize = statFs.getBlockSizeLong();
                totalSpace = statFs.getBlockCountLong() * blockSize;
                freeSpace = statFs.getAvailableBlocksLong() * blockSize;
            } else {
                blockSize = statFs.getBlockSize();
                totalSpace = statFs.getBlockCount() * blockSize;
                freeSpace = statFs.getAvailableBlocks() * blockSize;
            }
            info.setName(path);
            info.setTotalBytes(totalSpace);
            info.setFreeBytes(freeSpace);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    /**
     * The name is cleared after measuring, so the data partition entry carries no path.
     */
    public static StorageInfo getDataStorageInfo(boolean useCache) {

        if (!useCache) {
            dataStats = getStorageInfo(Environment.getDataDirectory().getAbsolutePath());
            dataStats.setName(null);
        }
        return dataStats;
    }

    /**
     * The unit is chosen by floor(log base 1024 of value). For 1536 the log is about 1.06, so
     * group 1, and 1536 / 1024 = 1.5 formats as "1.5 kB" with the #,##0.# pattern. Zero or
     * negative values return "0" with no unit.
     */
    public static String formatBytes(long value) {

        if (value <= 0)
            return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB",};
        int digitGroups = (int) (Math.log10(value) / Math.log10(1024D));
        return DeviceUtils.formatNumber("#,##0.#",
                value / Math.pow(1024D,
                        digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Example: 512 of 2048 gives " (25%)", including the leading space.
     */
    public static String formatPercent(long currentValue, long maxValue) {

        return String.format(Locale.US, " (%1$s)", MemoryUtils.calculatePercent(currentValue, maxValue) + "%");
    }

    public static void refreshMemoryInfo(Context context) {

        getDataStorageInfo(false);
        getRamInfo(context, false);
        getJvmMemoryInfo(false);
        getSdcardStorageInfo(false);
        getExternalStorageInfo(context, false);
    }

    /**
     * Divides in float and rounds to the nearest whole percent: 1 of 3 gives 33. With maxValue 0,
     * a positive current value gives Integer.MAX_VALUE and 0 over 0 gives NaN, which rounds to 0.
     */
    public static int calculatePercent(long currentValue, long maxValue) {

        return Math.round((float) currentValue / (float) maxValue * 100F);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static StorageInfo getRamInfoFromManager(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        StorageInfo ram = new StorageInfo();
        ram.setTotalBytes(memoryInfo.totalMem);
        ram.setFreeBytes(memoryInfo.availMem);
        return ram;
    }

    public static StorageInfo getRamInfo(Context context, boolean useCache) {

        if (!useCache) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ramStats = getRamInfoFromManager(context);
            } else {
                ramStats = readMemInfo();
            }
        }
        return ramStats;
    }

    public static StorageInfo getSdcardStorageInfo(boolean useCache) {

        if (!useCache) {
            String path = StorageUtils.getExternalStorageRoot();
            sdcardStats = getStorageInfo(path);
        }
        return sdcardStats;
    }

    /**
     * Only the total is set, to the heap ceiling from maxMemory. The free part is left unset.
     */
    public static StorageInfo getJvmMemoryInfo(boolean useCache) {

        if (!useCache) {
            jvmStats = new StorageInfo();
            jvmStats.setTotalBytes(Runtime.getRuntime().maxMemory());
        }
        return jvmStats;
    }
}
