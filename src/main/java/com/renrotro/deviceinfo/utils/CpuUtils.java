/*
 * Gathers CPU facts from /proc and sysfs and measures per-core and overall usage. loadCpuInfo
 * reads the static details once into the shared cachedInfo: governor, core count, ABIs, min/max
 * frequency, processor name, features and hardware. Each getCpuInfo call then samples /proc/stat
 * twice, 250 ms apart, and writes usage and current frequency into the object returned by copy().
 * The first stat line becomes the overall stats entry and the rest become cores. Failed file reads
 * yield 0, an empty string or an empty list instead of throwing.
 */
package com.renrotro.deviceinfo.utils;

import android.os.Build;
import android.os.SystemClock;

import com.renrotro.deviceinfo.model.CpuCore;
import com.renrotro.deviceinfo.model.CpuInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CpuUtils {

    /**
     * Stays null until the first loadCpuInfo call, which is what isCached tests.
     */
    private static CpuInfo cachedInfo = null;

    /**
     * Both arguments are the same /proc/stat line taken at two times. sumCpuTimes gives busy ticks
     * (every field but idle), so the numerator is the busy delta and the denominator is busy plus
     * idle delta. Example: busy 1000 and idle 3000 before, busy 1100 and idle 3300 after, gives
     * 100 * 100 / 400 = 25%.
     */
    private static float calculateCpuUsage(String coreInfoBefore, String coreInfoAfter) {

        String[] beforeSplit = coreInfoBefore.split(" +");
        long beforeIdle = parseIdleTime(beforeSplit);
        long beforeTotal = sumCpuTimes(beforeSplit);
        String[] afterSplit = coreInfoAfter.split(" +");
        long afterIdle = parseIdleTime(afterSplit);
        long afterTotal = sumCpuTimes(afterSplit);
        return 100f * ((float) (afterTotal - beforeTotal) / (float) ((afterTotal + afterIdle) - (beforeTotal + beforeIdle)));
    }

    /**
     * A negative index is the aggregate entry, which has no frequency of its own, so 0 comes back
     * without reading sysfs.
     */
    private static long getCpuFrequency(final int coreNum) {

        return coreNum < 0 ? 0 : readCpuFrequency(coreNum, false);
    }

    /**
     * With coreNum < 0 it reads cpu0's hardware min or max limit; otherwise it reads that core's
     * current scaling frequency. Sysfs reports kHz, so dividing by 1000 gives MHz: 1800000 becomes
     * 1800. A missing file, an empty file or non-numeric text all end in the catch and give 0.
     */
    private static long readCpuFrequency(final int coreNum, final boolean max) {
        RandomAccessFile fr = null;
        try {
            String path;
            if (coreNum < 0) {
                path = max ? "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" : "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
            } else
                path = String.format(Locale.US, "/sys/devices/system/cpu/cpu%1$d/cpufreq/scaling_cur_freq", coreNum);

            fr = new RandomAccessFile(path, "r");
            String currentFreq = fr.readLine();
            return Long.valueOf(currentFreq) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.close(fr);
        }
    }

    private static long getCpuFrequencyLimit(final boolean max) {

        return readCpuFrequency(-1, max);
    }

    /**
     * Index 0 is the "cpuN" label. Fields from index 1 (user time) on are summed, except index 4,
     * which parseIdleTime reads on its own. Any non-numeric field makes the whole sum -1.
     */
    private static long sumCpuTimes(String[] cpuTimes) {

        long sum = 0;
        for (int i = 1; i < cpuTimes.length; i++) {
            if (i == 4) continue;
            try {
                sum += Long.parseLong(cpuTimes[i]);
            } catch (NumberFormatException ex) {
                return -1;
            }
        }
        return sum;
    }


    /**
     * Synchronized, so only one caller fills the cache and samples at a time. Each call blocks for
     * at least 250 ms because of the sampling sleep.
     */
    public static synchronized CpuInfo getCpuInfo() {

        CpuInfo cpuInfo = loadCpuInfo().copy();
        populateCpuUsage(cpuInfo);
        return cpuInfo;
    }

    private static void populateCpuUsage(final CpuInfo cpuInfo) {

        ArrayList<String> contentsBefore = readCpuStatLines();
        if (contentsBefore == null)
            return;
        SystemClock.sleep(250);
        ArrayList<String> contentsAfter = readCpuStatLines();
        if (contentsAfter == null)
            return;
        int lineCount = contentsBefore.size() <= contentsAfter.size() ? contentsBefore.size() : contentsAfter.size();
        final ArrayList<CpuCore> cpuCores = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            final String coreInfoBefore = contentsBefore.get(i);
            final String coreInfoAfter = contentsAfter.get(i);
            CpuCore cpuCore = new CpuCore();
            cpuCore.setIndex(i - 1);
            cpuCore.setCurrentFrequency(getCpuFrequency(cpuCore.getIndex()));
            cpuCore.setUsage(calculateCpuUsage(coreInfoBefore, coreInfoAfter));
            if (cpuCore.getIndex() < 0)
                cpuInfo.setStats(cpuCore);
            else
                cpuCores.add(cpuCore);
        }
        cpuInfo.setCores(cpuCores);
    }

    private static long parseIdleTime(String[] cpuTimes) {

        try {
            return Long.parseLong(cpuTimes[4]);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * The value of the first "key: value" line is taken as the processor name, whatever its key.
     * Later Features and Hardware lines overwrite earlier ones, so the last occurrence wins. Lines
     * without a colon are skipped.
     */
    private static void readCpuInfo(final CpuInfo cpuInfo) {

        String path = "/proc/cpuinfo";
        RandomAccessFile reader = null;
        boolean isFirst = true;
        try {
            reader = new RandomAccessFile(path, "r");
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                String[] parts = line.split(":");
                if (parts.length >= 2) {
                    String key = parts[0].trim();
                    String val = parts[1].trim();
                    if (isFirst) {
                        cpuInfo.setProcessorName(val);
                        isFirst = false;
                        continue;
                    }
                    if (key.equalsIgnoreCase("Features")) {
                        cpuInfo.setFeatures(val);
                        continue;
                    }
                    if (key.equalsIgnoreCase("Hardware")) {
                        cpuInfo.setHardware(val);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.close(reader);
        }
    }

    public static boolean isCached() {

        return cachedInfo != null;
    }

    public static CpuInfo getCachedInfo() {

        return cachedInfo;
    }

    /**
     * From API 17 the runtime's processor count is used. Older releases count cpuN directories in
     * sysfs instead.
     */
    public static int getCoreCount() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Runtime.getRuntime().availableProcessors() : countCpuCores();
    }

    /**
     * Fills cachedInfo on first use only, so frequency limits, governor and /proc/cpuinfo fields
     * are never re-read. It takes no lock of its own; getCpuInfo holds the class lock around it.
     */
    private static CpuInfo loadCpuInfo() {

        if (!isCached()) {
            cachedInfo = new CpuInfo();
            cachedInfo.setGovernor(readGovernor());
            cachedInfo.setCoreCount(getCoreCount());
            cachedInfo.setInstructionSets(DeviceUtils.getSupportedAbis());
            cachedInfo.setMinFrequency(getCpuFrequencyLimit(false));
            cachedInfo.setMaxFrequency(getCpuFrequencyLimit(true));
            readCpuInfo(cachedInfo);
        }
        return cachedInfo;
    }

    /**
     * Reading stops at the first line not starting with "cpu", so only the leading block of
     * aggregate and per-core lines is kept. Returns an empty list, never null, when /proc/stat
     * can't be read.
     */
    private static ArrayList<String> readCpuStatLines() {

        final ArrayList<String> contents = new ArrayList<>();
        RandomAccessFile stream = null;
        try {
            stream = new RandomAccessFile("/proc/stat", "r");
            String line;
            while ((line = stream.readLine()) != null && line.startsWith("cpu")) {
                contents.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.close(stream);
        }
        return contents;
    }

    /**
     * The filter accepts names like cpu0 or cpu12 but not cpufreq or cpuidle. If the directory
     * can't be listed, listFiles gives null, the length access throws, and the method falls
     * through to 1.
     */
    private static int countCpuCores() {

        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception ex) {

        }
        return 1; // Default to return 1 core
    }

    /**
     * Reads cpu0's governor only. Gives an empty string if the file can't be opened, and null if
     * it is empty, since readLine returns null at end of file.
     */
    private static String readGovernor() {

        RandomAccessFile fr = null;
        String governor = "";
        try {
            fr = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "r");
            governor = fr.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fr);
        }
        return governor;
    }
}
