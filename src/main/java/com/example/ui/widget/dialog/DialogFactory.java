/*
 * Starting builders for the app's dialog kinds, all with the plain CommonDialog layout. The
 * two-button and one-button builders are identical, so which buttons show depends only on the
 * texts the caller sets. The link and progress builders only turn off cancelling, and the
 * close-link builder only shows the close button.
 */
package com.example.ui.widget.dialog;

import android.content.Context;

/**
 * Builders of the app's dialogs. All share one layout; they differ in what shows by default.
 */
public class DialogFactory {

    /** two buttons */
    public static CommonDialog.Builder createTwoButtonDialog(Context context) {
        return new CommonDialog.Builder(context);
    }

    /** one button */
    public static CommonDialog.Builder createOneButtonDialog(Context context) {
        return new CommonDialog.Builder(context);
    }

    /** a text link, without the close button: it can only be left through its buttons */
    public static CommonDialog.Builder createLinkDialog(Context context) {
        return new CommonDialog.Builder(context).setCancelable(false);
    }

    /** a text link beside the close button */
    public static CommonDialog.Builder createCloseLinkDialog(Context context) {
        return new CommonDialog.Builder(context).setShowClose(true);
    }

    /** a notice without buttons, for progress */
    public static CommonDialog.Builder createProgressDialog(Context context) {
        // With no button texts and cancelling off, nothing in the dialog can close it; the caller
        // must dismiss it.
        return new CommonDialog.Builder(context).setCancelable(false);
    }
}
