/*
 * Each route builds a Postcard for its path and hands it straight to a NavCallback's onLost, so no
 * page opens. toPay reports to the caller's callback, and toNetCheck reports to a new base
 * NavCallback that only logs.
 */
package com.galnerex.business;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.galnerex.business.callback.NavCallback;

/**
 * Routes to the pay module and the network-check page. Neither module is in this program, so each
 * route is lost.
 */
public class PayRouter {
    static final String PATH_PAY = "/pay/vip";
    static final String PATH_NET_CHECK = "/setting/net_check";
    private static final PayRouter INSTANCE = new PayRouter();

    public static PayRouter getInstance() {
        return INSTANCE;
    }

    public void toPay(Activity activity, NavCallback callback) {
        callback.onLost(new Postcard(PATH_PAY));
    }

    public void toNetCheck() {
        new NavCallback().onLost(new Postcard(PATH_NET_CHECK));
    }
}
