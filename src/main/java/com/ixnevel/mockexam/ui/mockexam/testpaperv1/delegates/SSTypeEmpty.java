/*
 * Delegate for rows that show nothing: binding leaves the inflated view as it is, and every
 * position reports the empty layout whatever the list holds.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.example.ui.adapterv1.DelegateAdapter;
import com.example.ui.adapterv1.ItemDelegate;
import com.ixnevel.mockexam.R;

import java.util.List;

public class SSTypeEmpty implements ItemDelegate {

    @Override
    public void handlerWayForItem(Object info, DelegateAdapter.ViewHolder holder, int position) {
    }

    @Override
    public int getItemType(List list, int position) {
        return R.layout.ssound_item_tp_empty;
    }
}
