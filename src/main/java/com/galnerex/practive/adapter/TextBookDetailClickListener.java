/*
 * Handles a tap on a textbook detail cell. Taps rejected by the fast-click check are ignored, and
 * the previously dimmed row is restored. If the detail is already chosen, the handler stops there.
 * Otherwise it dims this row, records the row as the binder's selected one, and asks the presenter
 * to show the switch dialog, whose confirm listener calls chooseDetail and whose cancel listener
 * restores this row.
 */
package com.galnerex.practive.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfoDetail;
import com.ixnevel.corelib.utils.XSScreenUtils;

final class TextBookDetailClickListener implements View.OnClickListener {
    private final TextBookDetailBinder binder;
    private final TextBookSelectInfoDetail detail;
    private final View cover;
    private final View checked;

    private TextBookDetailClickListener(TextBookDetailBinder binder, TextBookSelectInfoDetail detail, View cover, View checked) {
        this.binder = binder;
        this.detail = detail;
        this.cover = cover;
        this.checked = checked;
    }

    public static View.OnClickListener create(TextBookDetailBinder binder, TextBookSelectInfoDetail detail, View cover, View checked) {
        return new TextBookDetailClickListener(binder, detail, cover, checked);
    }

    @Override
    public void onClick(View v) {
        if (XSScreenUtils.isFastClick()) {
            return;
        }
        // Done before the chosen check, so tapping the current book still clears a pending dim on
        // another row. If that row was rebound meanwhile, both fields are null and this does
        // nothing.
        binder.resetState(binder.selectedCover, binder.selectedChecked);
        if (binder.isChosen(detail)) {
            return;
        }
        binder.markDimmed(cover, checked);
        binder.selectedCover = cover;
        binder.selectedChecked = checked;
        // One listener object serves as the dialog's cancel action and also travels inside the
        // confirm listener.
        DialogInterface.OnClickListener cancelLis = DetailResetListener.create(binder, cover, checked);
        binder.presenter.showSwitchDialog(detail, DetailConfirmListener.create(binder, detail, cancelLis), cancelLis);
    }
}
