package com.renrotro.deviceinfo.utils;

import java.io.Closeable;

public final class IoUtils {

    /**
     * Closes quietly: a null argument is allowed and a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
