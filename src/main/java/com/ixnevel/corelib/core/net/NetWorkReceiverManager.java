/*
 * The callback is read on each broadcast, so it can be set before or after registerReceiver, and a
 * null callback makes changes go unreported. The state is read fresh from XSNetUtils at delivery
 * rather than from the intent.
 */
package com.ixnevel.corelib.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixnevel.corelib.utils.XSNetUtils;

/**
 * A connectivity receiver for one screen: each change reaches the callback with the new network
 * state.
 */
public class NetWorkReceiverManager {
    private NetChangeInterface callback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                callback.onNetChangeListener(XSNetUtils.getNetState());
            }
        }
    };

    public static NetWorkReceiverManager instance() {
        // Each call makes a new manager with its own receiver; unRegisterReceiver must go to the
        // same object and context that registered.
        return new NetWorkReceiverManager();
    }

    public void setNetChangeCallback(NetChangeInterface callback) {
        this.callback = callback;
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }
}
