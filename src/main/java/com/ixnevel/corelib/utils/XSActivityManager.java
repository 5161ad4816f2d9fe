/*
 * BaseActivity adds and removes screens. The finish methods only call finish(), and each screen
 * leaves the list later, from its own onDestroy.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they started; BaseActivity keeps the list. The first one is
 * the task's main (launcher) activity.
 */
public class XSActivityManager {
    private static final XSActivityManager INSTANCE = new XSActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static XSActivityManager singleInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllExceptMain() {
        // Iterates a copy, since finished screens remove themselves from the list. Example: with
        // three screens it finishes the second and third, and an empty list yields nothing.
        for (Activity activity : new ArrayList<>(activities.subList(Math.min(1, activities.size()), activities.size()))) {
            activity.finish();
        }
    }

    public void removeTargetActivity(Class<? extends Activity> target) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: subclasses of target are left open.
            if (activity.getClass() == target) {
                activity.finish();
            }
        }
    }
}
