/*
 * The contract through which DelegateAdapter hands one kind of item to code that picks its layout
 * and fills its row.
 */
package com.example.ui.adapterv1;

import java.util.List;

/**
 * Draws one kind of item of a DelegateAdapter.
 */
public interface ItemDelegate {

    void handlerWayForItem(Object info, DelegateAdapter.ViewHolder holder, int position);

    /**
     * The layout that rows of this kind inflate; it is also their view type.
     */
    int getItemType(List list, int position);
}
