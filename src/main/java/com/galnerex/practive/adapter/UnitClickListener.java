/*
 * Handles a tap on a practice unit row. When the user state reports unlocked, it runs the item's
 * handler or, if that is null, its fallbackHandler, passing the binder's callback. If both are
 * null the tap does nothing. When locked, it posts an event-bus message instead.
 */
package com.galnerex.practive.adapter;

import android.view.View;

import com.ixnevel.corelib.core.EventBusManager;
import com.galnerex.data.user.UserState;

final class UnitClickListener implements View.OnClickListener {
    private final UnitItemBinder binder;
    private final UnitItem item;

    private UnitClickListener(UnitItemBinder binder, UnitItem item) {
        this.binder = binder;
        this.item = item;
    }

    public static View.OnClickListener create(UnitItemBinder binder, UnitItem item) {
        return new UnitClickListener(binder, item);
    }

    @Override
    public void onClick(View v) {
        // Lock state is read at tap time, so a row bound while locked opens once the user unlocks,
        // even though its lock icon changes only on rebind.
        if (UserState.getInstance().isUnlocked()) {
            if (item.handler != null) {
                item.handler.handle(binder.callback, item);
            } else if (item.fallbackHandler != null) {
                item.fallbackHandler.handle(binder.callback, item);
            }
        } else {
            // locked: let the rest of the app react through the event bus
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50112));
        }
    }
}
