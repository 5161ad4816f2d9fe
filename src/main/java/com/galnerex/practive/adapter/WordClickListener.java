/*
 * Click handler for a picture row's wordLl area. It reports the captured PicItem with type code 1
 * through the binder, which forwards it only when a PicTypeListener is set.
 */
package com.galnerex.practive.adapter;

import android.view.View;

import com.galnerex.practive.ui.PicItem;

final class WordClickListener implements View.OnClickListener {
    private final PicItemBinder binder;
    private final PicItem item;

    private WordClickListener(PicItemBinder binder, PicItem item) {
        this.binder = binder;
        this.item = item;
    }

    public static View.OnClickListener create(PicItemBinder binder, PicItem item) {
        return new WordClickListener(binder, item);
    }

    @Override
    public void onClick(View v) {
        binder.notifyItemType(item, 1);
    }
}
