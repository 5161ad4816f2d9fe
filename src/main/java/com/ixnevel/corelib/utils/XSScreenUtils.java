/*
 * Shared across all callers: a tap anywhere sets the time that the next check compares with.
 */
package com.ixnevel.corelib.utils;

import android.os.SystemClock;

public class XSScreenUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /**
     * True for a click that comes within 500 ms of the one before it.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // The first click is never fast; clicks at 1000 and 1300 ms are fast, clicks at 1000 and
        // 1600 ms are not.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
