/*
 * Both overloads end in one short toast centred on screen, built from the app context and shown on
 * the main thread whatever thread calls.
 */
package com.ixnevel.corelib.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.galnerex.data.config.AppConfigs;

public class ToastUtils {

    public static void showCenterToast(int resId) {
        showCenterToast(XSResourceUtil.getString(resId));
    }

    public static void showCenterToast(String text) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            Toast toast = Toast.makeText(AppConfigs.getInstance().getContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
