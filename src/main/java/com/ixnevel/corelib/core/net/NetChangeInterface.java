/*
 * Values: 0 wifi, 1 any other connected network, 2 no connection.
 */
package com.ixnevel.corelib.core.net;

/**
 * Told the network state (XSNetUtils.getNetState) after each connectivity change.
 */
public interface NetChangeInterface {

    void onNetChangeListener(int netState);
}
