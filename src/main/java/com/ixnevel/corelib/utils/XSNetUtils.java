/*
 * Reads the active network from the app context on each call, so the result follows the current
 * state.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnerex.data.config.AppConfigs;

public class XSNetUtils {

    /**
     * The active network: 0 wifi, 1 mobile (any other connected type), 2 none.
     */
    public static int getNetState() {
        ConnectivityManager cm = (ConnectivityManager) AppConfigs.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not yet connected also counts as 2.
        if (info == null || !info.isConnected()) {
            return 2;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
    }

    public static boolean isWifiState() {
        // False on mobile and with no connection.
        return getNetState() == 0;
    }
}
