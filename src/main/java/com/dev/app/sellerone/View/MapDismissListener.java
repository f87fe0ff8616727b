package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.maps.MapView;

/**
 * When the location picker dialog closes, clears the owner's picker map so it is not
 * reused, then tears down the map view.
 */
public final class MapDismissListener implements DialogInterface.OnDismissListener {

    public final NuevoCliente owner;
    public final MapView mapView;

    public MapDismissListener(NuevoCliente owner, MapView mapView) {
        this.owner = owner;
        this.mapView = mapView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MapView mapView = this.mapView;
        NuevoCliente owner = this.owner;
        owner.locationClient.removeLocationUpdates(owner.locationCallback);
        owner.mapa = null;
        // Teardown failures are only logged, so dismissing the dialog never throws.
        try {
            // Tear down the map view.
            mapView.onPause();
            mapView.onDestroy();
        } catch (Exception e) {
            Log.w("NuevoCliente", "MapView cleanup error: " + e.getMessage());
        }
    }
}
