package com.dev.app.sellerone.View;

public final class MiRutaCallback implements i0.i_2, i0.j_2 {
    public final ActivityMiRuta activity;

    public MiRutaCallback(ActivityMiRuta activity) {
        this.activity = activity;
    }

    @Override
    public final void e() {
        activity.refreshRoute();
    }
}
