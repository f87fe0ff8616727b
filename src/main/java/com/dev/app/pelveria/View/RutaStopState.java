package com.dev.app.sellerone.View;

import com.dev.app.sellerone.Model.RutaParada;

public final class RutaStopState {
    public final ActivityMiRuta activity;
    public final RutaParada stop;
    public final boolean skipped;

    public RutaStopState(ActivityMiRuta activity, RutaParada rutaParada, boolean z) {
        this.activity = activity;
        this.stop = rutaParada;
        this.skipped = z;
    }
}
