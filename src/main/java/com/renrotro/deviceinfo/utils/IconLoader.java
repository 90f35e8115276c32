/*
 * Loads application icons from PackageManager on background threads and puts them into ImageViews,
 * keyed by package name. loadIcon first tries drawableCache, which holds weak references the
 * garbage collector may clear; on a miss it starts an IconLoadTask thread. pendingTasks maps each
 * package to its running task so a newer request for the same package cancels the older one, and
 * viewTags maps each view to the package it last asked for, so a result is applied only if the
 * view still wants it, as with recycled list rows. Every view update goes through setDrawableOnUi
 * on the main thread.
 */
package com.renrotro.deviceinfo.utils;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.renrotro.deviceinfo.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class IconLoader {

    private static IconLoader instance;
    private static final Object lock = new Object();
    private final Handler mainHandler;
    /**
     * Package name to the task loading it; guarded by synchronizing on the map itself.
     */
    private final HashMap<String, IconLoadTask> pendingTasks;
    /**
     * View to the package it was last asked to show; guarded by synchronizing on the map itself.
     */
    private final HashMap<ImageView, String> viewTags;
    private final Map<String, WeakReference<Drawable>> drawableCache;
    private PackageManager packageManager;

    private IconLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
        mainHandler = new Handler(Looper.getMainLooper());
        pendingTasks = new LinkedHashMap<>();
        viewTags = new LinkedHashMap<>();
        drawableCache = Collections.synchronizedMap(new LinkedHashMap<String, WeakReference<Drawable>>());
    }

    /**
     * The PackageManager is used only when the instance is created; later arguments are ignored
     * until clearCache drops the instance.
     */
    public static synchronized IconLoader getInstance(PackageManager packageManager) {
        if (instance == null) {
            instance = new IconLoader(packageManager);
        }
        return instance;
    }

    public static void clearCache() {
        if (instance != null) {
            try {
                synchronized (instance.pendingTasks) {
                    // Cancelling only sets each task's flag; running threads stop at their next
                    // check.
                    for (String packageName : instance.pendingTasks.keySet()) {
                        if (instance.pendingTasks.get(packageName) != null) {
                            instance.pendingTasks.get(packageName).cancel();
                        }
                    }
                    instance.pendingTasks.clear();
                }
                instance.viewTags.clear();
                instance.drawableCache.clear();
                // The next getInstance builds a fresh loader with empty maps.
                instance = null;
            } catch (Exception e) {
            }
        }
    }

    private void setPlaceholder(ImageView imageView, int resId) {
        setDrawableOnUi(imageView, android.support.v7.content.res.AppCompatResources.getDrawable(imageView.getContext(), resId));
    }

    private void setDrawableOnUi(final ImageView imageView, final Drawable drawable) {
        // Views must be changed on the main thread, so calls from other threads are posted to
        // mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyDrawable(imageView, drawable);
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    applyDrawable(imageView, drawable);
                }
            });
        }
    }

    private void registerTask(ImageView view, String packageName, IconLoadTask task) {
        synchronized (pendingTasks) {
            pendingTasks.put(packageName, task);
        }
        synchronized (viewTags) {
            viewTags.put(view, packageName);
        }
    }

    private void removeTask(String packageName) {
        synchronized (pendingTasks) {
            pendingTasks.remove(packageName);
        }
    }

    private void cacheDrawable(String packageName, Drawable drawable) {
        drawableCache.put(packageName, new WeakReference<>(drawable));
    }

    private void applyDrawable(ImageView view, Drawable drawable) {
        try {
            // A null drawable, as after a failed load, leaves the placeholder in place.
            if (drawable != null) {
                view.setImageDrawable(drawable);
            }
        } catch (Exception e) {
        }
    }

    private void cancelTask(String packageName) {
        synchronized (pendingTasks) {
            // Cancels and forgets any earlier task for this package so two threads do not load the
            // same icon.
            if (pendingTasks.containsKey(packageName)) {
                pendingTasks.get(packageName).cancel();
                pendingTasks.remove(packageName);
            }
        }
    }

    private boolean loadFromCache(ImageView view, String packageName) {
        if (drawableCache != null) {
            WeakReference<Drawable> dr = drawableCache.get(packageName);
            // A reference the collector has cleared, or one holding null after a failed load,
            // counts as a miss.
            if (dr != null && dr.get() != null) {
                // The view now shows this package, so an older task for another one must not
                // overwrite it.
                synchronized (viewTags) {
                    viewTags.put(view, packageName);
                }
                setDrawableOnUi(view, dr.get());
                return true;
            }
        }
        return false;
    }

    private boolean isViewFor(ImageView view, String packageName) {
        String tag;
        synchronized (viewTags) {
            tag = viewTags.get(view);
        }
        return tag != null && tag.equals(packageName);
    }

    public void loadIcon(ImageView view, String packageName) {
        if (loadFromCache(view, packageName)) {
            return;
        }
        // The cache is checked on the caller's thread; a new thread is started only on a miss.
        new IconLoadTask(view, packageName).start();
    }

    private class IconLoadTask extends Thread {
        private Drawable icon;
        private ImageView view;
        private String packageName;
        /**
         * Wait in ms before retrying after an OutOfMemoryError; it grows by 200 on each retry,
         * giving 500, 700, 900 and so on.
         */
        private long retryDelay = 500;
        private boolean cancelled;

        public IconLoadTask(ImageView view, String packageName) {
            this.view = view;
            this.packageName = packageName;
        }

        private void loadIcon() {
            try {
                if (!cancelled) {
                    icon = packageManager.getApplicationIcon(packageName);
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                // A package that is not installed leaves icon null and drops this package's
                // registration.
                removeTask(packageName);
            } catch (OutOfMemoryError oom) {
                // Emptying the cache and requesting a collection frees memory before the retry.
                drawableCache.clear();
                System.gc();
                SystemClock.sleep(retryDelay);
                retryDelay += 200;
                loadIcon();
            }
        }

        private void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                if (cancelled) return;
                // This task is not registered yet, so this cancels only an older task for the same
                // package.
                cancelTask(packageName);
                // Checked again because another thread may have cached the icon since loadIcon
                // started this task.
                if (loadFromCache(view, packageName)) {
                    return;
                }
                if (cancelled) return;
                // Make this task loading this package
                registerTask(view, packageName, this);
                // The default icon shows while loading and also stays if the load fails.
                setPlaceholder(view, R.drawable.ic_default_app);
                try {
                    loadIcon();
                    if (cancelled) return;
                    cacheDrawable(packageName, icon);
                    // Skips the update when the view has since been given another package, so a
                    // slow load cannot overwrite a newer icon.
                    if (isViewFor(view, packageName)) {
                        setDrawableOnUi(view, icon);
                    }
                    removeTask(packageName);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                drawableCache.clear();
                System.gc();
            }
        }
    }
}
