/*
 * Popup menu listener for one route stop; it passes the chosen option, with that stop, to the
 * owning ActivityMiRuta.
 */
package com.dev.app.sellerone.View;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dev.app.sellerone.Model.RutaParada;

public final class RutaParadaMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ActivityMiRuta activity;
    public final RutaParada stop;
    /**
     * Passed only to confirmVisit; the other two options do not use it.
     */
    public final boolean current;

    public RutaParadaMenuListener(ActivityMiRuta activity, RutaParada stop, boolean current) {
        this.activity = activity;
        this.stop = stop;
        this.current = current;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // 1 abrir cliente, 2 cómo llegar, 3 no pude visitar (ids de ActivityMiRuta.onStopOptions).
        switch (item.getItemId()) {
            case 1: activity.confirmVisit(stop, current); return true;
            case 2: activity.openNavigation(stop); return true;
            case 3: activity.showSkipDialog(stop); return true;
            // Returning false for any other id leaves the item unhandled here, while the three
            // known ids return true as consumed.
            default: return false;
        }
    }
}
