/*
 * A base callback whose onLost logs the lost route's path; subclasses override onLost to react in
 * their own way.
 */
package com.galnerex.business.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.ixnevel.corelib.utils.LogUtils;

/**
 * Told how a route ended; onLost runs when no module serves the route.
 */
public class NavCallback {

    public void onLost(Postcard postcard) {
        LogUtils.error("route lost: " + postcard.getPath());
    }
}
