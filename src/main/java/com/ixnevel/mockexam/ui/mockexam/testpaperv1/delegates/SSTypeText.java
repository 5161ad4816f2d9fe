/*
 * The layout id each subclass passes is also the view type it reports, whatever the list holds;
 * binding casts the item to SSTypeTextEntity, so only text entities can reach these rows.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.example.ui.adapterv1.DelegateAdapter;
import com.example.ui.adapterv1.ItemDelegate;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * Shows the text of an SSTypeTextEntity in the given layout.
 */
public abstract class SSTypeText implements ItemDelegate {
    private final int layout;

    SSTypeText(int layout) {
        this.layout = layout;
    }

    @Override
    public void handlerWayForItem(Object info, DelegateAdapter.ViewHolder holder, int position) {
        holder.setText(R.id.id_tp_item_text, ((SSTypeTextEntity) info).content);
    }

    @Override
    public int getItemType(List list, int position) {
        return layout;
    }
}
