/*
 * Keeps the current dialog in a static field, so closeLoadingDialog can reach it from anywhere.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;

import com.example.ui.widget.dialog.CommonDialog;
import com.example.ui.widget.dialog.DialogFactory;

/**
 * One loading notice at a time: showing a new one closes the one before.
 */
public class DialogUtils {
    private static CommonDialog loadingDialog;

    public static void showLoadingDialog(Context context, String text) {
        closeLoadingDialog();
        loadingDialog = DialogFactory.createProgressDialog(context).setTitle(text).build();
        loadingDialog.show();
    }

    public static void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a stale dialog is never dismissed
        // later.
        loadingDialog = null;
    }
}
