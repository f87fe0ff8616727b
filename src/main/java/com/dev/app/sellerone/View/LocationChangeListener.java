/*
 * Applies map taps on the NuevoCliente location picker. A tap and a long press both move the
 * owner's marker, store the point in lat and lng, and show it as "latitude/longitude", for example
 * "10.5/-20.25". Only the long press also confirms with a toast. Without canEdit, a toast refuses
 * the change and nothing is updated.
 */
package com.dev.app.sellerone.View;

import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public final class LocationChangeListener implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    public final NuevoCliente owner;
    public final boolean canEdit;

    public LocationChangeListener(NuevoCliente owner, boolean canEdit) {
        this.owner = owner;
        this.canEdit = canEdit;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        this.onLocation(latLng, true);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.onLocation(latLng, false);
    }

    private void onLocation(LatLng latLng, boolean confirm) {
        NuevoCliente nuevoCliente = this.owner;
        if (!this.canEdit) {
            Toast.makeText(
                    nuevoCliente.getApplicationContext(),
                    "No tiene autorización para cambiar la ubicación, contacte con el administrador.",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        Marker marker = nuevoCliente.marcador;
        // With no marker yet, only the stored coordinates and the label change.
        if (marker != null) {
            marker.setPosition(latLng);
        }
        nuevoCliente.lat = latLng.latitude;
        nuevoCliente.lng = latLng.longitude;
        if (confirm) {
            Toast.makeText(nuevoCliente.getApplicationContext(), "Ubicación actualizada.", Toast.LENGTH_SHORT).show();
        }
        nuevoCliente.locationTextView.setText(latLng.latitude + "/" + latLng.longitude);
    }
}
