package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import androidx.fragment.app.Fragment;

/**
 * Mode 0 shares the current location; any other mode toggles route mode on or off, showing or
 * hiding the sheet and relabeling the button.
 */
public final class RouteToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final MapClientes map;

    public RouteToggleClickListener(MapClientes map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MapClientes map = this.map;
        switch (mode) {
            case 0:
                map.shareLocation();
                return;
            default:
                // Ending a route: the camera is framed only when both the client latitude and the
                // last known position exist.
                if (map.routeActive) {
                    map.routeActive = false;
                    map.sheetContainer.setVisibility(8);
                    Double latitude = map.latitude;
                    if (latitude != null) {
                        LatLng lastLatLng = map.lastLatLng;
                        if (lastLatLng != null) {
                            LatLng clientLatLng = new LatLng(latitude, map.longitude);
                            LatLng lastPoint = new LatLng(lastLatLng.latitude, lastLatLng.longitude);
                            LatLng clientPoint = new LatLng(clientLatLng.latitude, clientLatLng.longitude);
                            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                            boundsBuilder.include(lastPoint);
                            boundsBuilder.include(clientPoint);
                            LatLngBounds bounds = boundsBuilder.build();
                            // Frames the last position and the client together with 100 padding.
                            map.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        }
                    }
                    // The bottom padding is reset even when the camera was not moved.
                    map.map.setPadding(0, 0, 0, 0);
                } else {
                    map.routeActive = true;
                    map.sheetContainer.setVisibility(0);
                    Toast.makeText(map, "Iniciando recorrido.", 0).show();
                    map.bottomSheet.setState(4);
                    Fragment mapFragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(2131296755);
                    if (mapFragment != null && map.map != null) {
                        View mapView = mapFragment.getView();
                        if (mapView != null) {
                            // Posting to the map view delays the search until the view has
                            // processed its queued work; it is skipped if the fragment or map is
                            // missing.
                            mapView.post(new DelayedSearch(map, 4, mapView));
                        }
                    }
                }
                // Read after the toggle, so the label names the next action.
                map.confirmButton.setText(map.routeActive ? "Finalizar" : "Iniciar");
                return;
        }
    }
}
