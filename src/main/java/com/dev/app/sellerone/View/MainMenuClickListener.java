/*
 * Sends taps on the main menu tiles to other screens, chosen by action, and runs
 * activity.animateClick on the tapped view first in every case. Action 0 opens the route screen
 * when today's route for the current user has mode O and at least one stop, and otherwise opens
 * the client list. Action 1 opens pending data, 2 the geolocation map, and any other value the
 * report tabs.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import com.dev.app.sellerone.Controller.RouteHelper;
import com.dev.app.sellerone.Controller.RouteState;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    activity.animateClick(view);
                    // loadRuta may return null; a null route or an empty stop list makes the mode
                    // test compare O with null, which is false, so Clientes opens.
                    RouteState route = RouteHelper.loadRuta(RouteHelper.getCodUser(activity),
                            activity, RouteHelper.todayDate());
                    // An ordered route ("O") with stops goes straight to the route screen
                    if ("O".equals(route != null && !route.stops.isEmpty() ? route.mode : null)) {
                        activity.startActivity(new Intent(activity, ActivityMiRuta.class));
                    } else if (MainActivity.tipoUsuario.equals("Preventa")) {
                        activity.startActivity(new Intent(activity, Clientes.class));
                    } else {
                        activity.startActivity(new Intent(activity, Clientes.class));
                    }
                    return;
                }
            case 1:
                activity.animateClick(view);
                activity.startActivity(new Intent(activity, TabDatosPendientes.class));
                return;
            case 2:
                activity.animateClick(view);
                // Both user types open Geolocation.
                if (MainActivity.tipoUsuario.equals("Preventa")) {
                    activity.startActivity(new Intent(activity, Geolocation.class));
                } else {
                    activity.startActivity(new Intent(activity, Geolocation.class));
                }
                return;
            default:
                activity.animateClick(view);
                activity.startActivity(new Intent(activity, TabDatosReporte.class));
                return;
        }
    }
}
