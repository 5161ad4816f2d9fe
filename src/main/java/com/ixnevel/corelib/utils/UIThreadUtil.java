/*
 * On the main thread the action has finished when the call returns; from other threads it only
 * runs later, through the shared main Handler.
 */
package com.ixnevel.corelib.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the action now when called on the main thread, else posts it there.
     */
    public static void ensureRunOnMainThread(OnMainAction action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.action();
        } else {
            MAIN.post(action::action);
        }
    }

    public interface OnMainAction {
        void action();
    }
}
