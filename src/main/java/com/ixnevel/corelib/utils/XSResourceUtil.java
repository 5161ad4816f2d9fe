/*
 * All lookups go through the app context from AppConfigs, so they work without an activity but use
 * the app's own theme and configuration.
 */
package com.ixnevel.corelib.utils;

import android.graphics.drawable.Drawable;

import com.galnerex.data.config.AppConfigs;

/**
 * Resources of the app context that AppConfigs holds.
 */
public class XSResourceUtil {

    public static String getString(int id) {
        return AppConfigs.getInstance().getContext().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return AppConfigs.getInstance().getContext().getString(id, formatArgs);
    }

    public static Drawable getDrawableCompat(int id) {
        return AppConfigs.getInstance().getContext().getDrawable(id);
    }
}
