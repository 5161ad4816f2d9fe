/*
 * Every line goes to logcat under the one XSLog tag, at debug or error level.
 */
package com.ixnevel.corelib.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XSLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
