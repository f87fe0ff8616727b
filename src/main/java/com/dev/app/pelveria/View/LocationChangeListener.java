package com.dev.app.sellerone.View;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

/**
 * Applies a location picked on the map to NuevoCliente's form, but only when the user may edit it.
 */
public final class LocationChangeListener implements s1.a_2, s1.b_2 {

    public final NuevoCliente owner;
    public final boolean canEdit;

    public LocationChangeListener(NuevoCliente owner, boolean canEdit) {
        this.owner = owner;
        this.canEdit = canEdit;
    }

    @Override
    public void f(LatLng latLng) {
        // This path confirms the change with a toast. The one below does not.
        this.onLocation(latLng, true);
    }

    @Override
    public void a(LatLng latLng) {
        this.onLocation(latLng, false);
    }

    private void onLocation(LatLng latLng, boolean confirm) {
        NuevoCliente nuevoCliente = this.owner;
        // Without permission, nothing is changed and only a warning is shown.
        if (!this.canEdit) {
            Toast.makeText(
                    nuevoCliente.getApplicationContext(),
                    "No tiene autorización para cambiar la ubicación, contacte con el administrador.",
                    0
            ).show();
            return;
        }
        u1.g_2 marker = nuevoCliente.marker;
        // The marker may be absent. The coordinates are stored regardless.
        if (marker != null) {
            marker.c(latLng);
        }
        nuevoCliente.latitude = latLng.b;
        nuevoCliente.longitude = latLng.c;
        if (confirm) {
            Toast.makeText(nuevoCliente.getApplicationContext(), "Ubicación actualizada.", 0).show();
        }
        // Shows the same two values that were just stored, joined by "/".
        nuevoCliente.coordinatesText.setText(latLng.b + "/" + latLng.c);
    }
}
