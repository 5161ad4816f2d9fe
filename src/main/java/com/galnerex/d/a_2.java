package com.galnerex.d;

import com.alibaba.android.arouter.facade.Postcard;
import com.galnerex.business.callback.NavCallback;

/**
 * Routes to the H5 homework pages. That module is not in this program, so the route is lost.
 */
public class a_2 {
    static final String PATH_H5_HOMEWORK = "/h5/homework";
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /**
     * Back to the H5 homework page.
     */
    public void A() {
        new NavCallback().onLost(new Postcard(PATH_H5_HOMEWORK));
    }
}
