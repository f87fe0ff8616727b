/*
 * Starts a drag of a route stop on touch-down by passing the stored holder to the adapter's
 * callbacks, then returns false so the touch is not consumed.
 */
package com.dev.app.sellerone.Controller;

import android.view.MotionEvent;
import android.view.View;

public final class PressListener implements View.OnTouchListener {
    public final RouteStopAdapter adapter;
    public final RouteStopViewHolder holder;

    public PressListener(RouteStopAdapter adapter, RouteStopViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Only ACTION_DOWN reports a drag start; moves and releases do nothing here.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the view's other handlers.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) adapter.callbacks.onStopDragStart(holder);
        return false;
    }
}
