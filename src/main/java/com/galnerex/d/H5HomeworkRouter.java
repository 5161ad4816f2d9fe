/*
 * Builds a Postcard for the H5 homework path and passes it to a new base NavCallback, whose onLost
 * only logs it. No page opens and nothing is reported to the caller.
 */
package com.galnerex.d;

import com.alibaba.android.arouter.facade.Postcard;
import com.galnerex.business.callback.NavCallback;

/**
 * Routes to the H5 homework pages. That module is not in this program, so the route is lost.
 */
public class H5HomeworkRouter {
    static final String PATH_H5_HOMEWORK = "/h5/homework";
    private static final H5HomeworkRouter INSTANCE = new H5HomeworkRouter();

    public static H5HomeworkRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Back to the H5 homework page.
     */
    public void backToHomework() {
        new NavCallback().onLost(new Postcard(PATH_H5_HOMEWORK));
    }
}
