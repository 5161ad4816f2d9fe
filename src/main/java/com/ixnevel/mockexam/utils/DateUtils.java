/*
 * TPTime(125.9) truncates to 125 s and returns "02:05"; minutes past 99 take more digits.
 */
package com.ixnevel.mockexam.utils;

import java.util.Locale;

public class DateUtils {

    /**
     * Seconds as mm:ss; the fraction is dropped.
     */
    public static String TPTime(double seconds) {
        int s = (int) seconds;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
