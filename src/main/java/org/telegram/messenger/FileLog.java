/*
 * Sends errors with stack traces and debug messages to the Android log under one tag.
 */
package org.telegram.messenger;

import android.util.Log;

public class FileLog {
    private static final String TAG = "messenger";

    public static void e(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
