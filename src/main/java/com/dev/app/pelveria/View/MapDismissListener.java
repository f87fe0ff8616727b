package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.maps.MapView;

/**
 * When the location picker dialog closes, clears the owner's picker map and dialog so they are not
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
        owner.locationClient.c(owner.locationCallback);
        owner.pickerMap = null;
        owner.pickerDialog = null;
        // Teardown failures are only logged, so dismissing the dialog never throws.
        try {
            // Tear down the map view: use its lifecycle delegate when present, else pass the state to its helper
            l1.a_2 helper = mapView.b;
            l1.c_2 delegate = helper.a;
            if (delegate != null) {
                delegate.f();
            } else {
                helper.c(5);
            }
            // The second step reads the helper and delegate again instead of reusing the first
            // read.
            l1.a_2 helperAgain = mapView.b;
            l1.c_2 delegateAgain = helperAgain.a;
            if (delegateAgain != null) {
                delegateAgain.d();
            } else {
                helperAgain.c(1);
            }
        } catch (Exception e) {
            Log.w("NuevoCliente", "MapView cleanup error: " + e.getMessage());
        }
    }
}
