package com.garverex.kewe.util;

import android.util.Log;

/**
 * App logging to logcat; caught exceptions are logged with their stack trace.
 */
public class LogUtils {

    private static final String TAG = "Kewe";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
