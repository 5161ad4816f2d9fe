/*
 * A list row model for one unit: a fixed index and name, plus two mutable handler fields that the
 * code creating the item assigns after construction.
 */
package com.galnerex.practive.adapter;

import com.galnerex.practive.ui.UnitCallback;

/**
 * A unit of the chosen book. A tap runs handler, or fallbackHandler when there is no handler.
 */
public class UnitItem {
    /** 1-based */
    public final int index;
    public final String unitName;
    public Handler handler;
    public Handler fallbackHandler;

    public UnitItem(int index, String unitName) {
        this.index = index;
        this.unitName = unitName;
    }

    public interface Handler {
        /**
         * Receives the UnitCallback to report to and the item that was tapped.
         */
        void handle(UnitCallback callback, UnitItem item);
    }
}
