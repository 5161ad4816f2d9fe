/*
 * Binds a practice picture row with three tappable areas, each wired to its own listener. Each
 * listener reports the row's PicItem and a fixed type code through notifyItemType: wordLl sends 1,
 * sentLl sends 2 and predLl sends 4. notifyItemType passes the pair on to the registered
 * PicTypeListener.
 */
package com.galnerex.practive.adapter;

import com.example.ui.adapterv1.DelegateAdapter.ViewHolder;
import com.example.ui.adapterv1.ItemDelegate;
import com.galnerex.practive.R;
import com.galnerex.practive.ui.PicItem;

import java.util.List;

/**
 * 练习模块
 */
public class PicItemBinder implements ItemDelegate {

    /**
     * Optional; while it is null, notifyItemType drops every tap.
     */
    private PicTypeListener listener;

    /**
     * Listeners read this field at tap time, so setting or replacing it after rows are bound still
     * takes effect.
     */
    public void setListener(PicTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void handlerWayForItem(Object info, ViewHolder holder, int position) {
        bindView((PicItem) info, holder, position);
    }

    @Override
    public int getItemType(List list, int position) {
        return R.layout.ssound_item_practice_pic;
    }

    public void bindView(PicItem item, ViewHolder holder, int position) {
        holder.getView(R.id.wordLl).setOnClickListener(WordClickListener.create(this, item));
        holder.getView(R.id.sentLl).setOnClickListener(SentClickListener.create(this, item));
        holder.getView(R.id.predLl).setOnClickListener(PredClickListener.create(this, item));
    }

    final void notifyItemType(PicItem item, int type) {
        if (listener != null)
            listener.onPicTypeSelected(item, type);
    }

    public interface PicTypeListener {
        void onPicTypeSelected(PicItem item, int stype);
    }
}
