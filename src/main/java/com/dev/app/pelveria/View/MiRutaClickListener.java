package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import com.dev.app.sellerone.Controller.RutaState;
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
        RutaParada stop = null;
        int action = this.action;
        ActivityMiRuta activity = this.activity;
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, ActivityProponerRuta.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, Clientes.class));
                activity.finish();
                return;
            case 2:
                {
                    RutaState route = activity.route;
                    if (route != null) {
                        stop = route.currentStop();
                    }
                    if (stop != null) {
                        activity.startVisit(stop);
                    }
                    return;
                }
            case 3:
                {
                    RutaState route = activity.route;
                    if (route != null) {
                        stop = route.currentStop();
                    }
                    if (stop != null) {
                        activity.openNavigation(stop);
                    }
                    return;
                }
            default:
                {
                    RutaState route = activity.route;
                    if (route != null) {
                        stop = route.currentStop();
                    }
                    if (stop != null) {
                        activity.confirmSkip(stop, true);
                    }
                    return;
                }
        }
    }
}
