/*
 * Dialog button handler that confirms a switch to a textbook detail. It hands the captured detail
 * to the presenter's chooseDetail together with the cancel listener created alongside it, which
 * gives the presenter the same listener that restores the tapped row's look. The dialog and button
 * arguments are ignored.
 */
package com.galnerex.practive.adapter;

import android.content.DialogInterface;

import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfoDetail;

final class DetailConfirmListener implements DialogInterface.OnClickListener {
    private final TextBookDetailBinder binder;
    private final TextBookSelectInfoDetail detail;
    private final DialogInterface.OnClickListener cancelListener;

    private DetailConfirmListener(TextBookDetailBinder binder, TextBookSelectInfoDetail detail, DialogInterface.OnClickListener cancelListener) {
        this.binder = binder;
        this.detail = detail;
        this.cancelListener = cancelListener;
    }

    public static DialogInterface.OnClickListener create(TextBookDetailBinder binder, TextBookSelectInfoDetail detail, DialogInterface.OnClickListener cancelListener) {
        return new DetailConfirmListener(binder, detail, cancelListener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        binder.presenter.chooseDetail(detail, cancelListener);
    }
}
