/*
 * Reports an app's code, data and cache sizes to a SizeCallback. fetchPackageSize calls
 * PackageManager's hidden getPackageSizeInfo through reflection and reports from the observer once
 * the stats arrive; if the lookup or the call throws, it reports at once with only the APK file
 * size as code size and zero data and cache.
 */
package com.renrotro.deviceinfo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.renrotro.deviceinfo.model.AppSize;

import java.io.File;
import java.lang.reflect.Method;

public final class PackageSizeUtils {

    public static void fetchPackageSize(final Context context, final String packageName, final SizeCallback callback) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            Method getSizeInfoMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getSizeInfoMethod.invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {

                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    // Internal and external parts are summed: a dataSize of 4 MB plus an
                    // externalDataSize of 1 MB reports 5 MB.
                    long cacheSize = pStats.cacheSize + pStats.externalCacheSize;
                    long dataSize = pStats.dataSize + pStats.externalDataSize;
                    long codeSize = pStats.codeSize + pStats.externalCodeSize;
                    if(callback!=null){
                        AppSize size=new AppSize(codeSize,dataSize,cacheSize);
                        callback.onSizeResult(packageName,size);
                    }
                }
            });
        } catch (Exception e) {
            // This fallback runs on the caller's thread before fetchPackageSize returns.
            if(callback!=null){
                AppSize size=new AppSize(getAppSourceSize(context,packageName),0,0);
                callback.onSizeResult(packageName,size);
            }
        }

    }

    /* size of the APK file only */
    public static long getAppSourceSize(Context context, String packageName) {
        // Stays 0 when the package is not found or any error occurs; File.length also gives 0 for
        // a missing file.
        long size = 0;
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            File file = new File(appinfo.publicSourceDir);
            size = file.length();
        } catch (Exception e) {

        }

        return size;
    }

    public interface SizeCallback {
        void onSizeResult(String packageName, AppSize size);
    }
}
