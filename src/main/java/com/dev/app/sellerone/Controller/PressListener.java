package com.dev.app.sellerone.Controller;

import android.view.MotionEvent;
import android.view.View;

public final class PressListener implements View.OnTouchListener {
    public final RouteStopAdapter presenter;
    public final RouteStopViewHolder item;

    public PressListener(RouteStopAdapter controller, RouteStopViewHolder rh) {
        presenter = controller;
        item = rh;
    }

    @Override
    public final boolean onTouch(View p1, MotionEvent event) {
        // Action 0 is ACTION_DOWN. Returning false leaves the touch to the view's other handlers.
        if ((event.getActionMasked() == 0)) presenter.callbacks.onStopBound(item);
        return false;
    }
}
