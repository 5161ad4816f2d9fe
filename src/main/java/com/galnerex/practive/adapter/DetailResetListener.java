/*
 * Dialog button handler that restores a textbook detail row to its plain look by passing the
 * captured cover and check-mark views to the binder's resetState. TextBookDetailClickListener
 * creates one per tap and uses it both as the dialog's cancel action and inside
 * DetailConfirmListener.
 */
package com.galnerex.practive.adapter;

import android.content.DialogInterface;
import android.view.View;

final class DetailResetListener implements DialogInterface.OnClickListener {
    private final TextBookDetailBinder binder;
    private final View cover;
    private final View checked;

    private DetailResetListener(TextBookDetailBinder binder, View cover, View checked) {
        this.binder = binder;
        this.cover = cover;
        this.checked = checked;
    }

    public static DialogInterface.OnClickListener create(TextBookDetailBinder binder, View cover, View checked) {
        return new DetailResetListener(binder, cover, checked);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        binder.resetState(cover, checked);
    }
}
