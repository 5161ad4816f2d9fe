/*
 * Binds one sub-level textbook entry into a list row. The row shows the entry's name, a check mark
 * that is visible only while the presenter reports the entry as selected, and a tap handler that
 * asks the presenter to select it. getItemType always returns the same layout, so every item
 * routed here must be a TextBookSelectInfo or the cast in handlerWayForItem throws.
 */
package com.galnerex.practive.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.ui.adapterv1.DelegateAdapter.ViewHolder;
import com.example.ui.adapterv1.ItemDelegate;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectInfo;
import com.galnerex.practive.R;
import com.galnerex.practive.presenter.TextBookPresenter;

import java.util.List;

/**
 * title:选择教材子级菜单
 */
public class ChooseSubTextBookBinder implements ItemDelegate {
    /**
     * Package-private so ChooseSubTextBookClickListener can call the presenter directly at tap
     * time.
     */
    TextBookPresenter presenter;

    public ChooseSubTextBookBinder(TextBookPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handlerWayForItem(Object info, ViewHolder holder, int position) {
        bindView((TextBookSelectInfo) info, holder, position);
    }

    @Override
    public int getItemType(List list, int position) {
        return R.layout.ssound_item_practice_list_choose_sub_text_book;
    }

    public void bindView(TextBookSelectInfo info, ViewHolder holder, int position) {
        TextView tv = (TextView) holder.getView(R.id.id_practice_choose_sub_text_book_title);
        tv.setText(info.getAname());
        tv.setOnClickListener(ChooseSubTextBookClickListener.create(this, info));
        View view = holder.getView(R.id.id_practice_choose_sub_text_book_checked);
        // The check mark is set only here, so a selection change shows up only once the row is
        // bound again.
        if (presenter.isTextBookSelected(info)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
