/*
 * Dialog button handler for a single route stop: action 0 opens the client detail through
 * RouteHelper using the stop's getClclave value, and any other action opens navigation to the stop
 * on ActivityMiRuta.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

import com.dev.app.sellerone.Controller.RouteHelper;
import com.dev.app.sellerone.Model.RutaParada;

public final class RutaParadaDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ActivityMiRuta activity;
    public final RutaParada stop;

    public RutaParadaDialogClickListener(ActivityMiRuta activity, RutaParada stop, int action) {
        this.action = action;
        this.activity = activity;
        this.stop = stop;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored; the choice is fixed when the listener is built, so each
        // button needs its own instance.
        int action = this.action;
        RutaParada stop = this.stop;
        ActivityMiRuta activity = this.activity;
        switch (action) {
            case 0:
                RouteHelper.openClientDetail(activity, stop.getClclave());
                return;
            default:
                activity.openNavigation(stop);
                return;
        }
    }
}
