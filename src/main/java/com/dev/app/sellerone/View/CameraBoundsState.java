/*
 * Bundles a LatLngBounds, the GoogleMap it belongs to and an integer padding into one immutable
 * value; all three fields are final and set only by the constructor.
 */
package com.dev.app.sellerone.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraBoundsState {
    public final LatLngBounds bounds;
    public final GoogleMap map;
    public final int padding;

    public CameraBoundsState(LatLngBounds bounds, GoogleMap map, int padding) {
        this.bounds = bounds;
        this.map = map;
        this.padding = padding;
    }
}
