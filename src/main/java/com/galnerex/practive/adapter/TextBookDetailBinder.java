/*
 * Binds a grid cell for one textbook detail: a cover image, a cover view whose alpha together with
 * a check mark shows the cell's state, and a tap handler. There are three looks. Selected (check
 * shown, alpha 0.7) applies when the presenter reports the detail as chosen; dimmed (check shown,
 * alpha 0.3) is set by a tap while the switch dialog is pending; plain (check gone, alpha 1)
 * covers the rest. The binder and TextBookDetailClickListener share selectedCover and
 * selectedChecked to remember the last dimmed row, so the next tap restores that row first.
 */
package com.galnerex.practive.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.ui.adapterv1.DelegateAdapter.ViewHolder;
import com.example.ui.adapterv1.ItemDelegate;
import com.example.ui.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfoDetail;
import com.ixnevel.corelib.utils.XSResourceUtil;
import com.galnerex.practive.R;
import com.galnerex.practive.presenter.TextBookPresenter;

import java.util.List;

/**
 * title:教材详情
 */
public class TextBookDetailBinder implements ItemDelegate {

    /**
     * Package-private so the click and dialog listeners can reach the presenter directly.
     */
    final TextBookPresenter presenter;

    public TextBookDetailBinder(TextBookPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handlerWayForItem(Object info, ViewHolder holder, int position) {
        bindView((TextBookSelectInfoDetail) info, holder, position);
    }

    @Override
    public int getItemType(List list, int position) {
        return R.layout.ssound_item_practice_grid_detail;
    }

    public void bindView(TextBookSelectInfoDetail detail, ViewHolder holder, int position) {
        SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.id_practice_text_book_icon);
        Drawable placeDrawable = XSResourceUtil.getDrawableCompat(R.drawable.ssound_ic_bg_practice_book);
        ImageLoader.getInstance().display(img, detail.getPic(), placeDrawable);
        View cover = holder.getView(R.id.id_practice_cover_content);
        View chooseView = holder.getView(R.id.id_practice_text_book_checked);
        // A row bound again shows this book now, so a later tap must not undo its state.
        if (cover == selectedCover) {
            selectedCover = null;
            selectedChecked = null;
        }
        // Both branches overwrite alpha and check visibility from the presenter's answer, so a
        // recycled view never keeps the look of the book it showed before.
        if (isChosen(detail)) {
            markSelected(cover, chooseView);
        } else {
            resetState(cover, chooseView);
        }
        // The listener captures this row's views; rebinding the row installs a new listener with
        // the current detail.
        holder.getItemView().setOnClickListener(TextBookDetailClickListener.create(this, detail, cover, chooseView));
    }

    /**
     * Views of the row last dimmed by a tap. They are null until the first tap, and again once
     * that row is bound anew, hence the null checks in the state methods.
     */
    View selectedCover;
    View selectedChecked;

    /**
     * Plain look. Nulls are tolerated because callers pass selectedCover and selectedChecked,
     * which may be null.
     */
    final void resetState(View cover, View chooseView) {
        if (cover != null) {
            cover.setAlpha(1f);
        }
        if (chooseView != null) {
            chooseView.setVisibility(View.GONE);
        }
    }

    /**
     * Pending look: check shown and the cover at alpha 0.3, more transparent than the 0.7 of a
     * confirmed selection, so a tapped but unconfirmed row looks different from the chosen one.
     */
    final void markDimmed(View cover, View chooseView) {
        if (chooseView != null) {
            chooseView.setVisibility(View.VISIBLE);
        }
        if (cover != null) {
            cover.setAlpha(0.3f);
        }
    }

    private void markSelected(View cover, View chooseView) {
        if (chooseView != null) {
            chooseView.setVisibility(View.VISIBLE);
        }
        if (cover != null) {
            cover.setAlpha(0.7f);
        }
    }

    /**
     * Asks the presenter each time, so the result reflects the selection at the moment of the call
     * rather than at bind time.
     */
    final boolean isChosen(TextBookSelectInfoDetail detail) {
        return presenter.isDetailSelected(detail);
    }
}
