/*
 * Each screen joins XSActivityManager's list and the app bus in onCreate, and leaves both in
 * onDestroy before the framework's own teardown. Bus events arrive on the main thread through the
 * final onMessageEvent, even when they are posted from a worker thread. Subclasses react by
 * overriding onEventHandler rather than adding their own subscriber method.
 */
package com.ixnevel.corelib.core.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.utils.XSActivityManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: keeps the list of open activities and hands each event of the bus to
 * onEventHandler while the screen lives.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStateColor()) {
            // Subclasses that override isStateColor to return false keep the window's own status
            // bar colour.
            getWindow().setStatusBarColor(Color.WHITE);
        }
        XSActivityManager.singleInstance().add(this);
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches a screen whose teardown has begun.
        EventBusManager.getInstance().unregister(this);
        XSActivityManager.singleInstance().remove(this);
        super.onDestroy();
    }

    /**
     * Whether the status bar takes the app's colour.
     */
    protected boolean isStateColor() {
        return true;
    }

    /**
     * The view that a skin applies to; none by default.
     */
    protected View initSkinView() {
        return null;
    }

    public View fIb(int id) {
        return findViewById(id);
    }

    /**
     * Whether the window can still take UI work.
     */
    public boolean canOptionUI() {
        // False as soon as finish() was called, even before onDestroy; check it before touching
        // views from late callbacks.
        return !isFinishing() && !isDestroyed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(EventBusManager.MessageEvent event) {
        onEventHandler(event);
    }

    public void onEventHandler(EventBusManager.MessageEvent messageEvent) {
    }
}
