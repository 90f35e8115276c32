/*
 * Base for background work on AsyncTask: start and execute both run the task on the shared
 * THREAD_POOL_EXECUTOR, and subclasses override onResult to act on the main thread once it
 * finishes.
 */
package com.renrotro.deviceinfo.utils;

import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask {

    protected void onResult() {

    }

    public void start() {
        execute();
    }

    public void execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    public void cancelTask() {
        // Interrupts the worker if running; a cancelled AsyncTask skips onPostExecute, so onResult
        // is not called.
        cancel(true);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        onResult();
    }
}
