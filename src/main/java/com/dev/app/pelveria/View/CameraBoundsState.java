package com.dev.app.sellerone.View;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraBoundsState {
    public final LatLngBounds bounds;
    public final h.g_2 map;
    public final int padding;

    public CameraBoundsState(LatLngBounds latLngBounds, h.g_2 map, int i) {
        this.bounds = latLngBounds;
        this.map = map;
        this.padding = i;
    }
}
