package com.dev.app.sellerone.View;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dev.app.sellerone.Model.RutaParada;

public final class RutaStopState implements PopupMenu.OnMenuItemClickListener {
    public final ActivityMiRuta activity;
    public final RutaParada stop;
    public final boolean current;

    public RutaStopState(ActivityMiRuta activity, RutaParada rutaParada, boolean z) {
        this.activity = activity;
        this.stop = rutaParada;
        this.current = z;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // 1 abrir cliente, 2 cómo llegar, 3 no pude visitar (ids de ActivityMiRuta.onStopOptions).
        switch (item.getItemId()) {
            case 1: activity.confirmVisit(stop, current); return true;
            case 2: activity.openNavigation(stop); return true;
            case 3: activity.showSkipDialog(stop); return true;
            default: return false;
        }
    }
}
