/*
 * Handles the route screen buttons, chosen by action. Action 0 opens ActivityProponerRuta, and 1
 * switches to Clientes and closes the route screen. The rest act on the route's current stop: 2
 * confirms the visit, 3 opens navigation, and any other value shows the skip dialog.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import com.dev.app.sellerone.Controller.RouteState;
import com.dev.app.sellerone.Model.RutaParada;

public final class MiRutaClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityMiRuta activity;

    public MiRutaClickListener(ActivityMiRuta activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Stays null when there is no route or no current stop, in which case actions 2 and above
        // do nothing.
        RutaParada stop = null;
        int action = this.action;
        ActivityMiRuta activity = this.activity;
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, ActivityProponerRuta.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, Clientes.class));
                // Calling finish after startActivity removes the route screen from the back stack.
                activity.finish();
                return;
            case 2:
                {
                    RouteState route = activity.route;
                    if (route != null) {
                        stop = route.getCurrentStop();
                    }
                    if (stop != null) {
                        // confirmVisit is called with true as its second argument.
                        activity.confirmVisit(stop, true);
                    }
                    return;
                }
            case 3:
                {
                    RouteState route = activity.route;
                    if (route != null) {
                        stop = route.getCurrentStop();
                    }
                    if (stop != null) {
                        activity.openNavigation(stop);
                    }
                    return;
                }
            default:
                {
                    // The route and its current stop are read at click time, so the listener acts
                    // on whatever stop is current when the button is tapped, not when the listener
                    // was built.
                    RouteState route = activity.route;
                    if (route != null) {
                        stop = route.getCurrentStop();
                    }
                    if (stop != null) {
                        activity.showSkipDialog(stop);
                    }
                    return;
                }
        }
    }
}
