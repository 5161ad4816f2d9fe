/*
 * Returns the same object as XSActivityManager.singleInstance(), so both names reach one shared
 * list.
 */
package com.ixnevel.corelib.core;

import com.ixnevel.corelib.utils.XSActivityManager;

/**
 * Another name for the one list of open activities that XSActivityManager keeps.
 */
public class ActivityManager {

    public static XSActivityManager getInstance() {
        return XSActivityManager.singleInstance();
    }
}
