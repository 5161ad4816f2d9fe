/*
 * Wall-clock milliseconds, which move whenever the device clock is changed.
 */
package com.ixnevel.corelib.utils;

public class TimeUtil {

    /**
     * The current time in milliseconds.
     */
    public static long getNow() {
        return System.currentTimeMillis();
    }
}
