package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import com.dev.app.sellerone.Controller.RutaManager;
import com.dev.app.sellerone.Controller.RutaState;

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
                    MainActivity.animateButton(activity, view);
                    RutaState route = RutaManager.load(RutaManager.getUserCode(activity),
                            activity, RutaManager.today());
                    // An open route ("O") with stops goes straight to the route screen
                    if ("O".equals(route != null && !route.stops.isEmpty() ? route.status : null)) {
                        activity.startActivity(new Intent(activity, ActivityMiRuta.class));
                    } else if (MainActivity.saleMode.equals("Preventa")) {
                        activity.startActivity(new Intent(activity, Clientes.class));
                    } else {
                        activity.startActivity(new Intent(activity, Clientes.class));
                    }
                    return;
                }
            case 1:
                MainActivity.animateButton(activity, view);
                activity.startActivity(new Intent(activity, TabDatosPendientes.class));
                return;
            case 2:
                MainActivity.animateButton(activity, view);
                if (MainActivity.saleMode.equals("Preventa")) {
                    activity.startActivity(new Intent(activity, Geolocation.class));
                } else {
                    activity.startActivity(new Intent(activity, Geolocation.class));
                }
                return;
            default:
                MainActivity.animateButton(activity, view);
                activity.startActivity(new Intent(activity, TabDatosReporte.class));
                return;
        }
    }
}
