/*
 * Per-row click handler that forwards a tap to the binder's presenter as a selection of the entry
 * captured at bind time. It touches no views itself; the check mark follows only on the next
 * bindView.
 */
package com.galnerex.practive.adapter;

import android.view.View;

import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfo;

final class ChooseSubTextBookClickListener implements View.OnClickListener {
    private final ChooseSubTextBookBinder binder;
    private final TextBookSelectInfo info;

    private ChooseSubTextBookClickListener(ChooseSubTextBookBinder binder, TextBookSelectInfo info) {
        this.binder = binder;
        this.info = info;
    }

    public static View.OnClickListener create(ChooseSubTextBookBinder binder, TextBookSelectInfo info) {
        return new ChooseSubTextBookClickListener(binder, info);
    }

    @Override
    public void onClick(View v) {
        binder.presenter.selectTextBook(info);
    }
}
